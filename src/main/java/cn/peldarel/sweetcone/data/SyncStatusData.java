/*
 * Aggregates one status result: the current User, a RoomInfo, message counts and flags, a chat
 * list, call parameters and a last message id.
 */
package cn.peldarel.sweetcone.data;

import java.io.Serializable;

/**
 * syncstatus.cgi 返回的结果
 *
 */
public class SyncStatusData implements Serializable {

	/**
	 * 当前用户
	 */
	public User user;

	/**
	 * 连接房间
	 */
	public RoomInfo room;

	/**
	 * 会话新消息总数
	 */
	public int msgNewNum;
	public ChatListData chatList;
	public AgrCallParam agrCallParam;

	/**
	 * 是否有新消息
	 */
	public int bolNewMsg;
	/**
	 * 会话中是否有失效会话（点赞，评论等）
	 */
	public int invalid;

	public int missedZNum;

	/**
	 * This is a long, the same type as ChatMsgData.mId.
	 */
	public long lastMId;

}
