/*
 * Holds a user's state in a group: membership, nickname, ban and its reason, mark, settings,
 * distance, and flags for adding and summoning.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

// 圈子用户信息
public class UserGroupData implements Serializable {
    public long gUId;
    public int isJoined;
    public int hasNickName;
    public int isForbided;
    public int lastMsgTime;
    public int mark;
    public String forbidReason;
    public int isAddAble;
    public int settings;
    public String distance;
    public int canSummon;
}
