/*
 * Serializable flag saying whether a group can be created, with a message.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class GroupCreateInfo implements Serializable {

    public int canCreate;
    public String createMsg;
}
