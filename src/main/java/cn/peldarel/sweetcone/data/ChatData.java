/*
 * Pairs one User with a list of ChatMsgData. Neither field is initialised, so both stay null until
 * assigned.
 */
package cn.peldarel.sweetcone.data;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * 消息列表
 *
 */
public class ChatData implements Serializable {

    /**
     * 会话用户
     */
    public User yuser;

    /**
     * 消息列表
     *
     */
    public LinkedList<ChatMsgData> chatMsg;

    /**
     * Each part prints through its own toString, so the output grows with the number of messages.
     */
    @Override
    public String toString() {
        return "ChatData{" +
                "yuser=" + yuser +
                ", chatMsg=" + chatMsg +
                '}';
    }
}
