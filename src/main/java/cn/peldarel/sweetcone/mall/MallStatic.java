/*
 * Registers the mall and withdrawal HTTP endpoints with the shared MessageManager in one static
 * block, which runs once when the class is first initialized. Each step binds a message id from
 * 1044000 to 1044005 to a path under ApiConfig.baseUrl, names the response class used to parse the
 * reply, and adds a CommonParamsInterceptor rule for the same id. Activities then send plain
 * messages with these ids; for example, MallActivity sends 1044001 and receives a
 * MallItemListResponseMsg.
 */
package cn.peldarel.sweetcone.mall;

import cn.peldarel.adk.base.request.CommonParamsInterceptor;
import cn.peldarel.adk.core.config.ApiConfig;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.sweetcone.mall.message.GainListResponseMsg;
import cn.peldarel.sweetcone.mall.message.MallItemListResponseMsg;
import cn.peldarel.sweetcone.mall.message.WithdrawInfoResponseMsg;
import cn.peldarel.sweetcone.mall.message.WithdrawListResponseMsg;
import cn.peldarel.sweetcone.mall.message.WithdrawRedResponseMsg;
import cn.peldarel.sweetcone.mall.message.WithdrawResponseMsg;

public class MallStatic {
    static{
        // 获取收入明细
        MessageManager manager = MessageManager.getInstance();
        // The variable mGainListTask is reused for all six tasks, and its name matches only this
        // first one, 1044000 for mall/gainlist.
        HttpMessageTask mGainListTask = new HttpMessageTask(1044000, ApiConfig.baseUrl + "mall/gainlist");
        mGainListTask.setResponsedClass(GainListResponseMsg.class);
        manager.registerTask(mGainListTask);
        // Each interceptor is built with the same id as its task, so its rule applies to that
        // endpoint's messages.
        CommonParamsInterceptor mIntercept = new CommonParamsInterceptor(1044000);
        manager.addMessageRule(mIntercept);

        // 获取可兑换的商品列表
        manager = MessageManager.getInstance();
        mGainListTask = new HttpMessageTask(1044001, ApiConfig.baseUrl + "mall/itemlist");
        mGainListTask.setResponsedClass(MallItemListResponseMsg.class);
        manager.registerTask(mGainListTask);
        mIntercept = new CommonParamsInterceptor(1044001);
        manager.addMessageRule(mIntercept);

        // 提现
        manager = MessageManager.getInstance();
        mGainListTask = new HttpMessageTask(1044002, ApiConfig.baseUrl + "mall/withdraw");
        mGainListTask.setResponsedClass(WithdrawResponseMsg.class);
        manager.registerTask(mGainListTask);
        mIntercept = new CommonParamsInterceptor(1044002);
        manager.addMessageRule(mIntercept);

        // 获取提现信息
        manager = MessageManager.getInstance();
        mGainListTask = new HttpMessageTask(1044003, ApiConfig.baseUrl + "mall/withdrawinfo");
        mGainListTask.setResponsedClass(WithdrawInfoResponseMsg.class);
        manager.registerTask(mGainListTask);
        mIntercept = new CommonParamsInterceptor(1044003);
        manager.addMessageRule(mIntercept);

        // 获取提现记录
        manager = MessageManager.getInstance();
        mGainListTask = new HttpMessageTask(1044004, ApiConfig.baseUrl + "mall/withdrawlist");
        mGainListTask.setResponsedClass(WithdrawListResponseMsg.class);
        manager.registerTask(mGainListTask);
        mIntercept = new CommonParamsInterceptor(1044004);
        manager.addMessageRule(mIntercept);

        // 1044005 maps to mall/withdrawred and is parsed as WithdrawRedResponseMsg; it follows the
        // same task-then-interceptor order as the five before it.
        manager = MessageManager.getInstance();
        mGainListTask = new HttpMessageTask(1044005, ApiConfig.baseUrl + "mall/withdrawred");
        mGainListTask.setResponsedClass(WithdrawRedResponseMsg.class);
        manager.registerTask(mGainListTask);
        mIntercept = new CommonParamsInterceptor(1044005);
        manager.addMessageRule(mIntercept);

    }
    
    
}
