/*
 * Wraps the chat record returned after a message is sent; the constructor does nothing beyond
 * Object's.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

/**
 * 消息回调
 *
 */
public class SendMsgResData implements Serializable {

    private static final long serialVersionUID = -646427461417590190L;
    public ChatData chat;

    public SendMsgResData() {
        super();
    }

}
