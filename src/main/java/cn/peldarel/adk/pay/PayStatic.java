package cn.peldarel.adk.pay;

import cn.peldarel.adk.base.request.CommonParamsInterceptor;
import cn.peldarel.adk.pay.message.PayResponsedMessage;
import cn.peldarel.adk.pay.message.PayResultResMessage;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.task.HttpMessageTask;

public class PayStatic {
    static {
        MessageManager Instance = MessageManager.getInstance();
        HttpMessageTask httpMessageTask = new HttpMessageTask(1033000, PayConstants.baseUrl + "pay/new");
        httpMessageTask.setResponsedClass(PayResponsedMessage.class);
        Instance.registerTask(httpMessageTask);
        Instance.addMessageRule(new CommonParamsInterceptor(1033000));

        MessageManager Instance1 = MessageManager.getInstance();
        HttpMessageTask httpMessageTask1 = new HttpMessageTask(1033001, PayConstants.baseUrl + "pay/result");
        httpMessageTask1.setResponsedClass(PayResultResMessage.class);
        Instance1.registerTask(httpMessageTask1);
        Instance1.addMessageRule(new CommonParamsInterceptor(1033001));
    }
}
