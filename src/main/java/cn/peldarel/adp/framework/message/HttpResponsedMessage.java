package cn.peldarel.adp.framework.message;

/**
 * The answer to an HttpMessage. MessageManager builds it with the task's response class and its
 * (int cmd) constructor, then calls decodeInBackGround with the body off the UI thread.
 */
public class HttpResponsedMessage extends ResponsedMessage<byte[]> {
    public HttpResponsedMessage(int cmd) {
        super(cmd);
    }

    public void decodeInBackGround(int cmd, byte[] data) throws Exception {
    }
}
