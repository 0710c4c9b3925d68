/*
 * Holds the user's isHost flag for replies.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

/**
 * 用户reply信息
 */
public class UserReplyData implements Serializable {
    public int isHost;
}
