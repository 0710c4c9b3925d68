package cn.peldarel.adp.framework.listener;

import cn.peldarel.adp.framework.message.ResponsedMessage;

/**
 * Receives the answers of its command on the UI thread. A screen can bind one listener to further
 * commands with MessageManager.registerListener(cmd, listener). The tag names its owner.
 */
public abstract class MessageListener<T> {
    private int cmd;
    private int tag;

    public MessageListener(int cmd) {
        this.cmd = cmd;
    }

    public int getCmd() {
        return cmd;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public abstract void onMessage(ResponsedMessage<?> responsedMessage);
}
