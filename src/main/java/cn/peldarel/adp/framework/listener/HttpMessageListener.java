/*
 * Listener typed for the HTTP answers MessageManager builds for one command.
 */
package cn.peldarel.adp.framework.listener;

import cn.peldarel.adp.framework.message.HttpResponsedMessage;

public abstract class HttpMessageListener extends MessageListener<HttpResponsedMessage> {

    public HttpMessageListener(int cmd) {
        super(cmd);
    }
}
