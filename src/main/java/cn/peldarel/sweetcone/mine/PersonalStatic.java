/*
 * Registers the personal-profile HTTP endpoints with the shared MessageManager in a static
 * initializer, which runs once when the class is first initialized. Each block binds a numeric
 * command id to a URL, sets the class the response is built as, registers the task, and adds a
 * CommonParamsInterceptor rule for the same id. Screens then send a BBBaseHttpMessage with that id
 * and receive the reply through an HttpMessageListener on the same id. PersonalSignActivity does
 * this with 1043001 and PersonalWxActivity with 1043014.
 */
package cn.peldarel.sweetcone.mine;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.base.request.CommonParamsInterceptor;
import cn.peldarel.adk.core.config.ApiConfig;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.baobao.chat.msg.message.UploadPicResMessage;
import cn.peldarel.baobao.chat.msg.message.UploadVideoResMessage;
import cn.peldarel.baobao.submitManager.SubmitUploadImgResponsedMessage;
import cn.peldarel.sweetcone.anchorlist.model.AnchorListResponsedMessage;
import cn.peldarel.sweetcone.anchorlist.model.PrInfoResponseMessage;
import cn.peldarel.sweetcone.host.message.ApplyResultResponseMessage;
import cn.peldarel.sweetcone.message.UserResponseMessage;
import cn.peldarel.sweetcone.mine.data.HotDegreeResponseMessage;

public class PersonalStatic {
    
    static {
        // One local variable is reused for every task; each instance is handed to registerTask
        // before the next assignment replaces it.
        HttpMessageTask task;
        
        // 关注
        task = new HttpMessageTask(1042000, ApiConfig.SERVER_URL + "fl/add");
        // Endpoints answered with the generic JsonHttpResponsedMessage get no dedicated parsing;
        // those with structured bodies name their own response class.
        task.setResponsedClass(JsonHttpResponsedMessage.class);
        MessageManager.getInstance().registerTask(task);
        // The interceptor is keyed by the same id as the task, so adding an endpoint means
        // repeating both the task registration and the rule with one matching id.
        MessageManager.getInstance().addMessageRule(new CommonParamsInterceptor(1042000));
        
        // 取消关注
        task = new HttpMessageTask(1042001, ApiConfig.SERVER_URL + "fl/del");
        task.setResponsedClass(JsonHttpResponsedMessage.class);
        MessageManager.getInstance().registerTask(task);
        MessageManager.getInstance().addMessageRule(new CommonParamsInterceptor(1042001));
        
        // 在线状态
        task = new HttpMessageTask(1043000, ApiConfig.SERVER_URL + "u/online");
        task.setResponsedClass(UserResponseMessage.class);
        MessageManager.getInstance().registerTask(task);
        MessageManager.getInstance().addMessageRule(new CommonParamsInterceptor(1043000));
        
        // 修改用户信息
        task = new HttpMessageTask(1043001, ApiConfig.SERVER_URL + "u/update");
        // PersonalSignActivity only updates the cached user when the reply is a
        // UserResponseMessage, so this response class must stay in step with that check.
        task.setResponsedClass(UserResponseMessage.class);
        MessageManager.getInstance().registerTask(task);
        MessageManager.getInstance().addMessageRule(new CommonParamsInterceptor(1043001));
        
        // 获取通话记录
        task = new HttpMessageTask(1043002, ApiConfig.SERVER_URL + "u/record");
        // Call records, the follow list and the fan list all use AnchorListResponsedMessage, so
        // one response type serves all three lists.
        task.setResponsedClass(AnchorListResponsedMessage.class);
        MessageManager.getInstance().registerTask(task);
        MessageManager.getInstance().addMessageRule(new CommonParamsInterceptor(1043002));
        
        // 获取关注列表
        task = new HttpMessageTask(1043003, ApiConfig.SERVER_URL + "u/follow");
        task.setResponsedClass(AnchorListResponsedMessage.class);
        MessageManager.getInstance().registerTask(task);
        MessageManager.getInstance().addMessageRule(new CommonParamsInterceptor(1043003));
        
        // 获取粉丝列表
        task = new HttpMessageTask(1043006, ApiConfig.SERVER_URL + "u/fans");
        task.setResponsedClass(AnchorListResponsedMessage.class);
        MessageManager.getInstance().registerTask(task);
        MessageManager.getInstance().addMessageRule(new CommonParamsInterceptor(1043006));

        // 获取定价
        task = new HttpMessageTask(1043004, ApiConfig.SERVER_URL + "u/price");
        task.setResponsedClass(JsonHttpResponsedMessage.class);
        MessageManager.getInstance().registerTask(task);
        MessageManager.getInstance().addMessageRule(new CommonParamsInterceptor(1043004));
        
        // Id 1043013 carries no label; it points at u/prinfo and is parsed as
        // PrInfoResponseMessage.
        task = new HttpMessageTask(1043013, ApiConfig.SERVER_URL + "u/prinfo");
        task.setResponsedClass(PrInfoResponseMessage.class);
        MessageManager.getInstance().registerTask(task);
        MessageManager.getInstance().addMessageRule(new CommonParamsInterceptor(1043013));
        
        // 热度
        task = new HttpMessageTask(1043005, ApiConfig.SERVER_URL + "u/hotdegree");
        task.setResponsedClass(HotDegreeResponseMessage.class);
        MessageManager.getInstance().registerTask(task);
        MessageManager.getInstance().addMessageRule(new CommonParamsInterceptor(1043005));
        
        // 上传图片
        task = new HttpMessageTask(1004003, "http://media.app.example/s/uppic");
        task.setResponsedClass(SubmitUploadImgResponsedMessage.class);
        MessageManager.getInstance().registerTask(task);
        MessageManager.getInstance().addMessageRule(new CommonParamsInterceptor(1004003));
        
        // 获取验证码
        task = new HttpMessageTask(1043007, ApiConfig.SERVER_URL + "u/certgencode");
        task.setResponsedClass(JsonHttpResponsedMessage.class);
        MessageManager.getInstance().registerTask(task);
        MessageManager.getInstance().addMessageRule(new CommonParamsInterceptor(1043007));
        
        // 认证
        task = new HttpMessageTask(1043008, ApiConfig.SERVER_URL + "u/cert");
        task.setResponsedClass(JsonHttpResponsedMessage.class);
        MessageManager.getInstance().registerTask(task);
        MessageManager.getInstance().addMessageRule(new CommonParamsInterceptor(1043008));
        
        // 申请
        task = new HttpMessageTask(1043010, ApiConfig.SERVER_URL + "u/apply");
        task.setResponsedClass(JsonHttpResponsedMessage.class);
        MessageManager.getInstance().registerTask(task);
        MessageManager.getInstance().addMessageRule(new CommonParamsInterceptor(1043010));
        
        // 申请结果
        task = new HttpMessageTask(1043009, ApiConfig.SERVER_URL + "u/applyresult");
        task.setResponsedClass(ApplyResultResponseMessage.class);
        MessageManager.getInstance().registerTask(task);
        MessageManager.getInstance().addMessageRule(new CommonParamsInterceptor(1043009));
        
        // 上传视频
        task = new HttpMessageTask(1007007, "http://media.app.example/s/upvideo");
        task.setResponsedClass(UploadVideoResMessage.class);
        MessageManager.getInstance().registerTask(task);
        MessageManager.getInstance().addMessageRule(
                new CommonParamsInterceptor(1007007));
        
        // 删除通话记录
        task = new HttpMessageTask(1043011, ApiConfig.SERVER_URL + "u/delrecord");
        task.setResponsedClass(JsonHttpResponsedMessage.class);
        MessageManager.getInstance().registerTask(task);
        MessageManager.getInstance().addMessageRule(new CommonParamsInterceptor(1043011));
        
        // 绑定微信号
        task = new HttpMessageTask(1043012, ApiConfig.SERVER_URL + "u/wxbind");
        task.setResponsedClass(JsonHttpResponsedMessage.class);
        MessageManager.getInstance().registerTask(task);
        MessageManager.getInstance().addMessageRule(new CommonParamsInterceptor(1043012));
        
        // 上传图片
        task = new HttpMessageTask(1007004, "http://media.app.example/s/uppic");
        task.setResponsedClass(UploadPicResMessage.class);
        MessageManager.getInstance().registerTask(task);
        MessageManager.getInstance().addMessageRule(new CommonParamsInterceptor(1007004));
        
        // 编辑微信号
        task = new HttpMessageTask(1043014, ApiConfig.SERVER_URL + "u/wxupdate");
        task.setResponsedClass(JsonHttpResponsedMessage.class);
        MessageManager.getInstance().registerTask(task);
        MessageManager.getInstance().addMessageRule(new CommonParamsInterceptor(1043014));
    }
}
