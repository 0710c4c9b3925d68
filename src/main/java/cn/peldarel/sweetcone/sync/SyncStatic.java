/*
 * Registers the HTTP tasks, interceptors and listeners of the sync and account flow with
 * MessageManager in a static initializer. This runs once, when the class is first loaded, and must
 * happen before any of these commands is sent. Commands 1001000, 1001008, 1001001 and 1001002 map
 * to the sys/init, sys/resume, sys/login and sys/logout URLs, each with a CommonParamsInterceptor
 * rule for the same id. Two listeners form a chain: a 1001003 response with a positive invalid
 * count is dispatched as custom message 2007010, and the 2007010 listener turns it into an
 * EventBus post of EventBusOptions 6001.
 */
package cn.peldarel.sweetcone.sync;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.base.message.SysInvalidateRsponseMessage;
import cn.peldarel.adk.base.request.CommonParamsInterceptor;
import cn.peldarel.adk.core.config.ApiConfig;
import cn.peldarel.adk.eventbus.EventBusOptions;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.config.TimeoutConfig;
import cn.peldarel.adp.framework.listener.CustomMessageListener;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.CustomMessage;
import cn.peldarel.adp.framework.message.CustomResponsedMessage;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.framework.task.CustomMessageTask;
import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.sweetcone.message.LoginResponsedMessage;
import cn.peldarel.sweetcone.message.SysInitResponsedMessage;
import cn.peldarel.sweetcone.message.SysResumeResponse;

import org.greenrobot.eventbus.EventBus;

public class SyncStatic {
    static{
        MessageManager mr = MessageManager.getInstance();
        // SysInitResponsedMessage is the type SyncService's listener checks for and casts to when
        // handling 1001000.
        HttpMessageTask sysInitTask = new HttpMessageTask(1001000, ApiConfig.BASE_URL
                + "sys/init");
        sysInitTask.setResponseClass(SysInitResponsedMessage.class);
        mr.registerTask(sysInitTask);
        mr.addMessageRule(new CommonParamsInterceptor(1001000));

        // Reacts to 2007010 from any source, including the invalidate listener below. The message
        // content is ignored and only a flag event is posted.
        mr.registerListener(new CustomMessageListener(2007010) {
            @Override
            public void onMessage(ResponsedMessage message) {
                CustomResponsedMessage response = (CustomResponsedMessage) message;
                handleCustomMessage(response);
            }

            public void handleCustomMessage(CustomResponsedMessage<?> message) {
                EventBusOptions options = new EventBusOptions(6001);
                options.payload = true;
                EventBus.getDefault().post(options);
            }
        });



        MessageManager resumeManager = MessageManager.getInstance();
        HttpMessageTask httpTask = new HttpMessageTask(1001008, ApiConfig.BASE_URL
                + "sys/resume");
        httpTask.setResponseClass(SysResumeResponse.class);
        resumeManager.registerTask(httpTask);
        resumeManager
                .addMessageRule(new CommonParamsInterceptor(1001008));

        MessageManager loginManager = MessageManager.getInstance();
        HttpMessageTask loginTask = new HttpMessageTask(1001001, ApiConfig.ACCOUNT_URL
                + "sys/login");
        loginTask.setResponseClass(LoginResponsedMessage.class);
        // Login and logout get 30000 for each of TimeoutConfig's three values, while sys/init and
        // sys/resume keep the task default.
        loginTask.setTimeOut(new TimeoutConfig(30000, 30000, 30000));
        loginManager.registerTask(loginTask);
        loginManager
                .addMessageRule(new CommonParamsInterceptor(1001001));

        MessageManager logoutManager = MessageManager.getInstance();
        HttpMessageTask logoutTask = new HttpMessageTask(1001002,
                ApiConfig.ACCOUNT_URL
                        + "sys/logout");
        logoutTask.setTimeOut(new TimeoutConfig(30000, 30000, 30000));
        logoutTask.setResponseClass(JsonHttpResponsedMessage.class);
        logoutManager.registerTask(logoutTask);
        logoutManager.addMessageRule(new CommonParamsInterceptor(1001002));

        // Answers 2020001 with a response of the same id and a null payload, and is registered
        // with the ASYNCHRONIZED type.
        CustomMessageTask.CustomRunnable socketRunnable = new CustomMessageTask.CustomRunnable() {

            @Override
            public CustomResponsedMessage<?> run(CustomMessage inputMsg) {
                return new CustomResponsedMessage<Object>(2020001, null);
            }
        };
        CustomMessageTask socketTask = new CustomMessageTask(2020001,
                socketRunnable);
        socketTask.setType(CustomMessageTask.TASK_TYPE.ASYNCHRONIZED);
        MessageManager.getInstance().registerTask(socketTask);

        HttpMessageListener invalidateListener = new HttpMessageListener(1001003) {
            @Override
            public void onMessage(ResponsedMessage message) {
                HttpResponsedMessage response = (HttpResponsedMessage) message;
                handleInvalidate(response);
            }

            // The cast assumes a 1001003 response is a SysInvalidateRsponseMessage; error
            // responses are skipped before the cast.
            public void handleInvalidate(HttpResponsedMessage message) {
                if (!message.hasError()) {
                    SysInvalidateRsponseMessage msg = (SysInvalidateRsponseMessage) message;
                    // Example: invalid 0 dispatches nothing, while invalid 1 or more dispatches
                    // one 2007010 to the UI, which in turn posts one event 6001.
                    if (msg.getData().invalid > 0) {
                        MessageManager.getInstance().dispatchResponsedMessageToUI(
                                new CustomResponsedMessage<String>(2007010));
                    }
                }
            }
        };
        MessageManager.getInstance().registerListener(invalidateListener);

    }

}
