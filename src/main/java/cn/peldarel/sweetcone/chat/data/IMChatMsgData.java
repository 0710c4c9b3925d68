/*
 * Serializable message page: count, key/value paging cursor, more-flag, and a message list that
 * starts as an empty LinkedList.
 */
package cn.peldarel.sweetcone.chat.data;

import cn.peldarel.sweetcone.data.ChatMsgData;

import java.io.Serializable;
import java.util.LinkedList;

public class IMChatMsgData implements Serializable{
	public int msgNum;
	public String pageKey;
	public String pageValue;
	public LinkedList<ChatMsgData> msg=new LinkedList<ChatMsgData>();
	public int hasMore;
}
