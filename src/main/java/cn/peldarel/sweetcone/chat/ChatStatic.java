/*
 * Registers four chat HTTP tasks when the class is first initialized: chat list (1045000), message
 * list (1045001), send (1045002) and delete chat (1045003). Each posts to a path under
 * ApiConfig.BASE_URL and gets a CommonParamsInterceptor rule for its own id. ChatListFragment
 * sends 1045000 and 1045003 and listens for their replies, so the response classes chosen here
 * decide what its listeners receive.
 */
package cn.peldarel.sweetcone.chat;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.base.request.CommonParamsInterceptor;
import cn.peldarel.adk.core.config.ApiConfig;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.sweetcone.chat.response.IMChatListResponse;
import cn.peldarel.sweetcone.chat.response.IMChatMsgListResponse;

public class ChatStatic {
    static {
        HttpMessageTask chatListTask =
                new HttpMessageTask(1045000, ApiConfig.BASE_URL + "im/chatlist");
        // ChatListFragment uses a list reply only if it is an IMChatListResponse, so this class
        // must stay in step with that check or the list will never update.
        chatListTask.setResponsedClass(IMChatListResponse.class);
        MessageManager.getInstance().registerTask(chatListTask);

        CommonParamsInterceptor commonParamsRuleChatList =
                new CommonParamsInterceptor(1045000);

        MessageManager.getInstance().addMessageRule(commonParamsRuleChatList);

        HttpMessageTask chatMsgListTask =
                new HttpMessageTask(1045001, ApiConfig.BASE_URL + "im/chatmsglist");
        chatMsgListTask.setResponsedClass(IMChatMsgListResponse.class);
        MessageManager.getInstance().registerTask(chatMsgListTask);

        CommonParamsInterceptor commonParamsRuleChatMsgList =
                new CommonParamsInterceptor(1045001);

        MessageManager.getInstance().addMessageRule(commonParamsRuleChatMsgList);

        HttpMessageTask sendTask =
                new HttpMessageTask(1045002, ApiConfig.BASE_URL + "im/send");
        // The send task reuses the message-list response class, so a send reply is parsed the same
        // way as a message list.
        sendTask.setResponsedClass(IMChatMsgListResponse.class);
        MessageManager.getInstance().registerTask(sendTask);

        CommonParamsInterceptor commonParamsRuleSend =
                new CommonParamsInterceptor(1045002);

        MessageManager.getInstance().addMessageRule(commonParamsRuleSend);

        HttpMessageTask deleteTask =
                new HttpMessageTask(1045003, ApiConfig.BASE_URL + "im/deluserchat");
        // Delete replies need no typed data, since ChatListFragment only checks them for an error.
        deleteTask.setResponsedClass(JsonHttpResponsedMessage.class);
        MessageManager.getInstance().registerTask(deleteTask);

        CommonParamsInterceptor commonParamsDelete =
                new CommonParamsInterceptor(1045003);

        MessageManager.getInstance().addMessageRule(commonParamsDelete);

    }
}
