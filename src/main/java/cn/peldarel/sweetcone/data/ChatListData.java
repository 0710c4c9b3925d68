package cn.peldarel.sweetcone.data;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * 会话列表
 *
 */
public class ChatListData implements Serializable {

    /**
     * 会话总数
     */
    public int chatNum;

    /**
     * 会话数据
     *
     */
    public LinkedList<ChatData> chat;

}
