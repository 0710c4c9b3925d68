/*
 * Registers the two expression HTTP commands with MessageManager when the class is first
 * initialized: 1025000 for the pack list and 1025001 for pack details. Each command gets its
 * response class and a CommonParamsInterceptor. Initializing the class also creates the
 * ExpressionListManager singleton.
 */
package cn.peldarel.adk.expression;

import cn.peldarel.adk.base.request.CommonParamsInterceptor;
import cn.peldarel.adk.core.config.ApiConfig;
import cn.peldarel.adk.expression.message.ExpressionDetailResponsedMessage;
import cn.peldarel.adk.expression.message.ExpressionListResponsedMessage;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.task.HttpMessageTask;

public class ExpressionStatic {
    static {
        // The static initializer runs once, the first time the class is initialized.
        registerTasks();
        ExpressionListManager.getInstance();
    }

    private static void registerTasks() {
        MessageManager manager = MessageManager.getInstance();

        HttpMessageTask listTask = new HttpMessageTask(1025000, ApiConfig.baseUrl + "sys/exprlist");
        listTask.setResponsedClass(ExpressionListResponsedMessage.class);
        manager.registerTask(listTask);
        manager.addMessageRule(new CommonParamsInterceptor(1025000));

        // 1025001 must match the command that ExpressionDetailFragment sends and listens for.
        HttpMessageTask detailTask = new HttpMessageTask(1025001, ApiConfig.baseUrl + "sys/exprdetail");
        detailTask.setResponsedClass(ExpressionDetailResponsedMessage.class);
        manager.registerTask(detailTask);
        manager.addMessageRule(new CommonParamsInterceptor(1025001));
    }
}
