/*
 * Adds per-group member fields to UserInfo: a selection flag, member id, master flag, two message
 * times and a mark.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class GroupMsgUserInfo extends UserInfo implements Serializable {
    public int iSelected;
    public long gUId;
    public int isMaster;
    public int lastMsgTime;
    public int gLastMsgTime;
    public int mark;

}
