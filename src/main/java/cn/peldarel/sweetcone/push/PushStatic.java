/*
 * Registers the push wiring with MessageManager when the class is initialized. It adds a listener
 * on 1024000 that passes socket push data to PushNotifier with pushMode 0. It adds a listener on
 * 2007000 that resets the badge once an activity state reports foreground. It also adds an HTTP
 * task and a common-params rule for 1024001, the id PushAckMessage uses. Nothing is registered
 * until the class is initialized, for example by Class.forName or by creating an instance.
 */
package cn.peldarel.sweetcone.push;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.core.config.ApiConfig;
import cn.peldarel.adk.core.data.ActivityStateData;
import cn.peldarel.adk.core.message.ActivityStateMessage;
import cn.peldarel.adk.core.socket.data.SocketPushData;
import cn.peldarel.adk.core.socket.message.SocketPushMessage;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.CustomMessageListener;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.CustomResponsedMessage;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.framework.task.HttpMessageTask;

public class PushStatic {

    static {
        HttpMessageListener listener = new HttpMessageListener(1024000) {
            @Override
            public void onMessage(ResponsedMessage<?> responsedMessage) {
                handleSocketPush((HttpResponsedMessage) responsedMessage);
            }

            public void handleSocketPush(HttpResponsedMessage responsedMessage) {
                // Responses on this id that are not SocketPushMessage are dropped; only that type
                // carries the pushData passed on.
                if (responsedMessage instanceof SocketPushMessage) {
                    SocketPushData socketPushData = ((SocketPushMessage) responsedMessage).getData();
                    PushNotifier.getInstance().handlePush(socketPushData.pushData, 0);
                }
            }
        };
        MessageManager.getInstance().registerListener(listener);

        CustomMessageListener activityListener = new CustomMessageListener(2007000) {
            @Override
            public void onMessage(ResponsedMessage<?> responsedMessage) {
                handleActivityState((CustomResponsedMessage<?>) responsedMessage);
            }

            public void handleActivityState(CustomResponsedMessage<?> responsedMessage) {
                // Every message on 2007000 must be an ActivityStateMessage holding
                // ActivityStateData, or these casts throw ClassCastException.
                ActivityStateMessage msg = (ActivityStateMessage) responsedMessage;
                ActivityStateData mData = (ActivityStateData) msg.getData();
                if (!mData.mIsBackground) {
                    BadgeUtils.resetBadge(BaseApplication.getContext());
                }
            }
        };
        MessageManager.getInstance().registerListener(activityListener);

        MessageManager messageManager = MessageManager.getInstance();
        // The receipt URL is BASE_URL plus "sys/pushack", and the reply is parsed as
        // JsonHttpResponsedMessage. The interceptor added below applies to the same id.
        HttpMessageTask httpMessageTask = new HttpMessageTask(1024001, ApiConfig.BASE_URL + "sys/pushack");
        httpMessageTask.setResponsedClass(JsonHttpResponsedMessage.class);
        messageManager.registerTask(httpMessageTask);
        messageManager.addMessageRule(new cn.peldarel.adk.base.request.CommonParamsInterceptor(
                1024001));
    }
}
