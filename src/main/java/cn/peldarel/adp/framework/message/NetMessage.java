package cn.peldarel.adp.framework.message;

/**
 * A message sent through MessageManager: its command, the tag of the sender (0 = untagged), a
 * data object the sender keeps with it and an extra object handed back with the answer.
 */
public abstract class NetMessage<T> {
    private final int cmd;
    private int tag;
    private T data;
    private Object extra;

    public NetMessage(int cmd) {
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

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }
}
