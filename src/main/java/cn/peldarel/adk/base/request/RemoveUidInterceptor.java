/*
 * Interceptor that removes the uId parameter from each message it processes and returns that same
 * message object.
 */
package cn.peldarel.adk.base.request;

import cn.peldarel.adp.framework.interceptor.HttpMessageInterceptor;
import cn.peldarel.adp.framework.message.HttpMessage;

public class RemoveUidInterceptor extends HttpMessageInterceptor {

    public RemoveUidInterceptor(int i) {
        super(i);
    }


    @Override
    public HttpMessage process(HttpMessage httpMessage) {
        httpMessage.removeParam("uId");
        return httpMessage;
    }
}
