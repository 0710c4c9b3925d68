/*
 * Serializable batch of room messages; msgNum is a separate field, and nothing here keeps it equal
 * to the list's size.
 */
package cn.peldarel.chatroom.network.data;

import java.io.Serializable;
import java.util.LinkedList;

public class ChatRoomMsg implements Serializable {
    public int msgNum;
    public LinkedList<ChatRoomItemMsg> msg; // 消息列表

    @Override
    public String toString() {
        return "ChatRoomMsg{" +
                "msgNum=" + msgNum +
                ", msg=" + msg +
                '}';
    }
}
