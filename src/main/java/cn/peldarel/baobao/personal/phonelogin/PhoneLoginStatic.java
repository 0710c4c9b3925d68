/*
 * Holds the China country code. Its static initializer runs once, at class initialization, and
 * registers the HTTP task for verification-code command 1001004.
 */
package cn.peldarel.baobao.personal.phonelogin;

import cn.peldarel.adk.base.request.CommonParamsInterceptor;
import cn.peldarel.adk.base.request.RemoveUidInterceptor;
import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.core.config.ApiConfig;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.task.HttpMessageTask;

public class PhoneLoginStatic {

    public static final String CHINA_CODE = "+86";

    static {
        final MessageManager mManager = MessageManager.getInstance();
        //验证码获取
        HttpMessageTask sendVcodeTask = new HttpMessageTask(1001004,
                ApiConfig.SERVER_ADDRESS + "sys/vcode");
        // The answer is decoded as a plain JsonHttpResponsedMessage, so the fragment only checks
        // it for errors.
        sendVcodeTask.setResponsedClass(JsonHttpResponsedMessage.class);
        mManager.registerTask(sendVcodeTask);
        // Both rules are keyed to the same command, 1001004, as the task above.
        mManager.addMessageRule(new CommonParamsInterceptor(1001004));
        mManager.addMessageRule(new RemoveUidInterceptor(1001004));
    }
}
