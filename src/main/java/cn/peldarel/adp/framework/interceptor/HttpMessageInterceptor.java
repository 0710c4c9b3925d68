package cn.peldarel.adp.framework.interceptor;

import cn.peldarel.adp.framework.message.HttpMessage;

/**
 * A rule applied to every HttpMessage of its command before it is sent, in the order the rules
 * were added. Returning null drops the message.
 */
public abstract class HttpMessageInterceptor {
    private final int cmd;

    public HttpMessageInterceptor(int cmd) {
        this.cmd = cmd;
    }

    public int getCmd() {
        return cmd;
    }

    public abstract HttpMessage process(HttpMessage httpMessage);
}
