/*
 * Maps command ids to HTTP endpoints under ApiConfig.BASE_URL on the shared MessageManager, inside
 * a static initializer that runs once, when the class is first initialized. Each block creates an
 * HttpMessageTask for one id and URL, names the responsed-message class the reply is parsed into,
 * registers the task and adds a CommonParamsInterceptor rule built with the same id. These ids
 * only have tasks once something has caused this class to be initialized, so that has to happen
 * before any of them is sent.
 */
package cn.peldarel.sweetcone.anchorlist;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.base.message.PWxInfoResponseMessage;
import cn.peldarel.adk.base.request.CommonParamsInterceptor;
import cn.peldarel.adk.core.config.ApiConfig;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.sweetcone.anchorlist.model.AnchorListResponsedMessage;
import cn.peldarel.sweetcone.anchorlist.model.PInfoResponseMessage;
import cn.peldarel.sweetcone.anchorlist.model.SurveyListResponsedMessage;
import cn.peldarel.sweetcone.message.UserListResponsedMessage;
import cn.peldarel.sweetcone.search.SearchResponsedMessage;

public class AnchorListStatic {
    static {

        MessageManager mManager = MessageManager.getInstance();
        // Ids 1040001, 1040004, 1040005 and 1040009 all parse into AnchorListResponsedMessage, so
        // their replies share one model class.
        HttpMessageTask httpTask = new HttpMessageTask(1040001, ApiConfig.BASE_URL + "f/list");
        httpTask.setResponsedClass(AnchorListResponsedMessage.class);
        mManager.registerTask(httpTask);
        // Each rule is keyed by the same id as the task just registered; when adding a request,
        // keep the two ids equal.
        mManager.addMessageRule(new CommonParamsInterceptor(1040001));


        // The blocks are not in id order, so registration order follows the source, not the
        // numbers.
        mManager = MessageManager.getInstance();
        httpTask = new HttpMessageTask(1040004, ApiConfig.BASE_URL + "f/city");
        httpTask.setResponsedClass(AnchorListResponsedMessage.class);
        mManager.registerTask(httpTask);
        mManager.addMessageRule(new CommonParamsInterceptor(1040004));

        mManager = MessageManager.getInstance();
        httpTask = new HttpMessageTask(1040005, ApiConfig.BASE_URL + "f/follow");
        httpTask.setResponsedClass(AnchorListResponsedMessage.class);
        mManager.registerTask(httpTask);
        mManager.addMessageRule(new CommonParamsInterceptor(1040005));

        mManager = MessageManager.getInstance();
        // Search replies use SearchResponsedMessage rather than the anchor-list class, though the
        // URL sits under the same f/ prefix.
        httpTask = new HttpMessageTask(1040002, ApiConfig.BASE_URL + "f/search");
        httpTask.setResponsedClass(SearchResponsedMessage.class);
        mManager.registerTask(httpTask);
        mManager.addMessageRule(new CommonParamsInterceptor(1040002));


        mManager = MessageManager.getInstance();
        httpTask = new HttpMessageTask(1040003, ApiConfig.BASE_URL + "p/info");
        // The p/info and p/wxinfo replies each parse into a class of their own.
        httpTask.setResponsedClass(PInfoResponseMessage.class);
        mManager.registerTask(httpTask);
        mManager.addMessageRule(new CommonParamsInterceptor(1040003));

        mManager = MessageManager.getInstance();
        httpTask = new HttpMessageTask(1040007, ApiConfig.BASE_URL + "p/wxinfo");
        httpTask.setResponsedClass(PWxInfoResponseMessage.class);
        mManager.registerTask(httpTask);
        mManager.addMessageRule(new CommonParamsInterceptor(1040007));

        mManager = MessageManager.getInstance();
        httpTask = new HttpMessageTask(1040012, ApiConfig.BASE_URL + "p/giftdonate");
        // Ids 1040012 and 1040013 both parse into UserListResponsedMessage.
        httpTask.setResponsedClass(UserListResponsedMessage.class);
        mManager.registerTask(httpTask);
        mManager.addMessageRule(new CommonParamsInterceptor(1040012));

        mManager = MessageManager.getInstance();
        httpTask = new HttpMessageTask(1040013, ApiConfig.BASE_URL + "p/donatelist");
        httpTask.setResponsedClass(UserListResponsedMessage.class);
        mManager.registerTask(httpTask);
        mManager.addMessageRule(new CommonParamsInterceptor(1040013));

        mManager = MessageManager.getInstance();
        httpTask = new HttpMessageTask(1040014, ApiConfig.BASE_URL + "p/click");
        // Ids 1040014, 1040008 and 1040011 use the generic JsonHttpResponsedMessage, so callers
        // read their results without a dedicated model.
        httpTask.setResponsedClass(JsonHttpResponsedMessage.class);
        mManager.registerTask(httpTask);
        mManager.addMessageRule(new CommonParamsInterceptor(1040014));




        mManager = MessageManager.getInstance();
        httpTask = new HttpMessageTask(1040008, ApiConfig.BASE_URL + "app/grabjoin");
        httpTask.setResponsedClass(JsonHttpResponsedMessage.class);
        mManager.registerTask(httpTask);
        mManager.addMessageRule(new CommonParamsInterceptor(1040008));

        mManager = MessageManager.getInstance();
        httpTask = new HttpMessageTask(1040009, ApiConfig.BASE_URL + "app/grablist");
        httpTask.setResponsedClass(AnchorListResponsedMessage.class);
        mManager.registerTask(httpTask);
        mManager.addMessageRule(new CommonParamsInterceptor(1040009));

        mManager = MessageManager.getInstance();
        httpTask = new HttpMessageTask(1040010, ApiConfig.BASE_URL + "app/surveylist");
        // The survey list has its own response class, while the submit call below uses the generic
        // JSON one.
        httpTask.setResponsedClass(SurveyListResponsedMessage.class);
        mManager.registerTask(httpTask);
        mManager.addMessageRule(new CommonParamsInterceptor(1040010));

        mManager = MessageManager.getInstance();
        httpTask = new HttpMessageTask(1040011, ApiConfig.BASE_URL + "app/surveysubmit");
        httpTask.setResponsedClass(JsonHttpResponsedMessage.class);
        mManager.registerTask(httpTask);
        mManager.addMessageRule(new CommonParamsInterceptor(1040011));

    }
}
