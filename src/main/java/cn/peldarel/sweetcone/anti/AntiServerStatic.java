/*
 * Registers four HTTP tasks, each keyed by a message id: report, block, follow and unfollow, each
 * posting to a path under ApiConfig.BASE_URL. Every task parses its reply as a
 * JsonHttpResponsedMessage and gets a CommonParamsInterceptor rule for the same id. All of this
 * sits in a static initializer, so it runs once, when the class is first initialized, and nothing
 * here runs it again. A message id only resolves to one of these URLs after that initialization
 * has happened.
 */
package cn.peldarel.sweetcone.anti;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.base.request.CommonParamsInterceptor;
import cn.peldarel.adk.core.config.ApiConfig;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.task.HttpMessageTask;

public class AntiServerStatic {
    static {
        // 举报
        HttpMessageTask reportTask = new HttpMessageTask(1041012, ApiConfig.BASE_URL + "anti/report");
        // The response class sets how replies for this id are parsed; all four tasks use the
        // generic JSON reply because they carry no typed data.
        reportTask.setResponsedClass(JsonHttpResponsedMessage.class);
        MessageManager.getInstance().registerTask(reportTask);
        MessageManager.getInstance().addMessageRule(new CommonParamsInterceptor(1041012));

        // 黑名单
        HttpMessageTask blackTask = new HttpMessageTask(1041011, ApiConfig.BASE_URL + "anti/black");
        blackTask.setResponsedClass(JsonHttpResponsedMessage.class);
        MessageManager.getInstance().registerTask(blackTask);
        MessageManager.getInstance().addMessageRule(new CommonParamsInterceptor(1041011));

        // 收藏 主播,进行关注
        HttpMessageTask followTask = new HttpMessageTask(1041013, ApiConfig.BASE_URL + "fl/add");
        followTask.setResponsedClass(JsonHttpResponsedMessage.class);
        MessageManager.getInstance().registerTask(followTask);
        MessageManager.getInstance().addMessageRule(new CommonParamsInterceptor(1041013));

        // 取消关注
        HttpMessageTask unfollowTask = new HttpMessageTask(1041014, ApiConfig.BASE_URL + "fl/del");
        unfollowTask.setResponsedClass(JsonHttpResponsedMessage.class);
        MessageManager.getInstance().registerTask(unfollowTask);
        MessageManager.getInstance().addMessageRule(new CommonParamsInterceptor(1041014));
    }

}
