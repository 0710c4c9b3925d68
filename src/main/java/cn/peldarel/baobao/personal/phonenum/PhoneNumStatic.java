/*
 * Registers the four phone-binding endpoints with the MessageManager when the class is
 * initialized: check, bind, generate code and unbind. Each uses the command id that
 * PhoneNumRequest sends and PhoneNumActivity listens for. Each registration sets the reply class
 * and adds a CommonParamsInterceptor for that command. The static block runs once per class loader
 * and only when PhoneNumStatic is first touched, so that must happen before these commands can be
 * routed.
 */
package cn.peldarel.baobao.personal.phonenum;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.base.request.CommonParamsInterceptor;
import cn.peldarel.adk.core.config.ApiConfig;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.baobao.message.PhoneNumCheckMessage;

public class PhoneNumStatic {
    static {
        MessageManager manager = MessageManager.getInstance();
        HttpMessageTask checkHttp = new HttpMessageTask(
                1003005, ApiConfig.SERVER_ADDRESS
                + "u/telbindcheck");
        // Only the check reply is parsed as PhoneNumCheckMessage, which is why PhoneNumActivity
        // casts only 1003005 replies to read a status. The other three use the generic JSON reply
        // class.
        checkHttp.setResponsedClass(PhoneNumCheckMessage.class);
        manager.registerTask(checkHttp);
        manager.addMessageRule(new CommonParamsInterceptor(1003005));

        HttpMessageTask bindHttp = new HttpMessageTask(
                1003006, ApiConfig.SERVER_ADDRESS + "u/telbind");
        bindHttp.setResponsedClass(JsonHttpResponsedMessage.class);
        manager.registerTask(bindHttp);
        manager.addMessageRule(new CommonParamsInterceptor(1003006));

        HttpMessageTask genCodeHttp = new HttpMessageTask(
                1003008, ApiConfig.SERVER_ADDRESS
                + "u/telgenverifycode");
        genCodeHttp.setResponsedClass(JsonHttpResponsedMessage.class);
        manager.registerTask(genCodeHttp);
        manager.addMessageRule(new CommonParamsInterceptor(1003008));

        HttpMessageTask unbindHttp = new HttpMessageTask(
                1003007, ApiConfig.SERVER_ADDRESS
                + "/u/teldisbind");
        unbindHttp.setResponsedClass(JsonHttpResponsedMessage.class);
        manager.registerTask(unbindHttp);
        manager.addMessageRule(new CommonParamsInterceptor(1003007));
    }
}
