/*
 * Configures how MessageManager sends one command's HttpMessages: the URL, which a HostSwitcher
 * may rewrite, the method, the timeouts and the class instantiated for each answer.
 */
package cn.peldarel.adp.framework.task;

import cn.peldarel.adp.framework.config.TimeoutConfig;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;

/**
 * Sends the HttpMessages of one command to a URL (POST unless set to GET) and builds each answer
 * as the response class, through its (int cmd) constructor.
 */
public class HttpMessageTask extends MessageTask {
    public enum HTTP_METHOD {GET, POST}

    private String url;
    private HTTP_METHOD method = HTTP_METHOD.POST;
    /**
     * When null, MessageManager answers with a plain HttpResponsedMessage; a class lacking a
     * public (int) constructor makes the send fail with IllegalStateException.
     */
    private Class<? extends HttpResponsedMessage> responsedClass;
    /**
     * Defaults: 10 s to connect, 20 s to read, 30 s in all.
     */
    private TimeoutConfig timeOut = new TimeoutConfig(10000, 20000, 30000);

    public HttpMessageTask(int cmd, String url) {
        super(cmd);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public HTTP_METHOD getMethod() {
        return method;
    }

    public void setMethod(HTTP_METHOD method) {
        this.method = method;
    }

    public Class<? extends HttpResponsedMessage> getResponsedClass() {
        return responsedClass;
    }

    public void setResponsedClass(Class<? extends HttpResponsedMessage> responsedClass) {
        this.responsedClass = responsedClass;
    }

    /**
     * Same as setResponsedClass under a second name.
     */
    public void setResponseClass(Class<? extends HttpResponsedMessage> responsedClass) {
        setResponsedClass(responsedClass);
    }

    public TimeoutConfig getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(TimeoutConfig timeOut) {
        this.timeOut = timeOut;
    }
}
