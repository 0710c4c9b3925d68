/*
 * Serializable page of chats with a count, a more-flag and a key/value cursor.
 */
package cn.peldarel.sweetcone.chat.data;

import java.io.Serializable;
import java.util.LinkedList;

public class IMChatListData implements Serializable{
	public int chatNum;
	public LinkedList<IMChatData> chat;
	public int hasMore;
	public String pageKey;
	public String pageValue;
}
