/*
 * Three fields describing nearby groups: a has-nearby flag, a level and a message.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class GroupNearbyInfo implements Serializable{
    public int hasNearby;
    public String level;
    public String nearbyMsg;
}
