/*
 * Registers two payment HTTP tasks with the message manager when the class is initialized: command
 * 1033000 maps to pay/new and 1033001 to pay/result, each with its response class and a
 * common-parameters rule.
 */
package cn.peldarel.adk.pay;

import cn.peldarel.adk.base.request.CommonParamsInterceptor;
import cn.peldarel.adk.pay.message.PayResponsedMessage;
import cn.peldarel.adk.pay.message.PayResultResMessage;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.task.HttpMessageTask;

public class PayStatic {
    static {
        MessageManager Instance = MessageManager.getInstance();
        HttpMessageTask newTask = new HttpMessageTask(1033000, PayConstants.baseUrl + "pay/new");
        newTask.setResponsedClass(PayResponsedMessage.class);
        Instance.registerTask(newTask);
        Instance.addMessageRule(new CommonParamsInterceptor(1033000));

        HttpMessageTask resultTask = new HttpMessageTask(1033001, PayConstants.baseUrl + "pay/result");
        resultTask.setResponsedClass(PayResultResMessage.class);
        Instance.registerTask(resultTask);
        Instance.addMessageRule(new CommonParamsInterceptor(1033001));
    }
}
