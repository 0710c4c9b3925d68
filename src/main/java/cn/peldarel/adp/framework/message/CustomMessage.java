package cn.peldarel.adp.framework.message;

/** An in-process message handled by a CustomMessageTask. */
public class CustomMessage<T> extends NetMessage<T> {

    public CustomMessage(int cmd) {
        super(cmd);
    }

    public CustomMessage(int cmd, T data) {
        super(cmd);
        setData(data);
    }
}
