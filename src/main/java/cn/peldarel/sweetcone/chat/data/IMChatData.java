/*
 * Serializable chat record: a User, four int flags, and a message page initialised empty.
 */
package cn.peldarel.sweetcone.chat.data;

import cn.peldarel.sweetcone.data.User;

import java.io.Serializable;

public class IMChatData implements Serializable{
	public User user;
	public int isShowWx;
	public int isMsgFree;
	public int isNew;
	public int msgNewNum;
	public IMChatMsgData msgList=new IMChatMsgData();
}
