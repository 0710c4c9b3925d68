/*
 * Registers the room endpoints with the MessageManager singleton inside a static initializer, so
 * registration runs once, when the JVM first initializes this class. Because the class declares no
 * members, something such as Class.forName must trigger that initialization before these ids are
 * matched to tasks. Each block builds an HttpMessageTask from a command id and a URL, sets the
 * class the reply is parsed into, registers the task, and adds a CommonParamsInterceptor rule
 * keyed to the same id. Each URL is built from ApiConfig.baseUrl at that moment, so a later change
 * to baseUrl does not reach tasks already registered.
 */
package cn.peldarel.chatroom.network;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.base.request.CommonParamsInterceptor;
import cn.peldarel.adk.core.config.ApiConfig;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.chatroom.network.message.ChatRoomMsgResponseMessage;
import cn.peldarel.chatroom.network.message.ChatRoomReadyResponseMessage;
import cn.peldarel.chatroom.network.message.SyncGiftResponseMessage;
import cn.peldarel.chatroom.network.message.ZTruthResponseMessage;
import cn.peldarel.chatroom.network.message.ZgDialstartResponseMessage;
import cn.peldarel.sweetcone.message.SyncStatusResponseMessage;

public class ChatRoomServerStatic {

    static {
        // manager is fetched again from getInstance() before each block, so every block reaches
        // the singleton the same way.
        MessageManager manager;
        manager = MessageManager.getInstance();
        // Command 1038000 posts to sync/gift, and its reply is parsed as SyncGiftResponseMessage.
        HttpMessageTask messageTask = new HttpMessageTask(1038000,
                ApiConfig.baseUrl + "sync/gift");
        messageTask.setResponseClass(SyncGiftResponseMessage.class);
        manager.registerTask(messageTask);
        // The interceptor id must equal the task id above it; every block keeps the two identical,
        // so changing one id means changing both.
        manager.addMessageRule(new CommonParamsInterceptor(1038000));

        manager = MessageManager.getInstance();
        messageTask = new HttpMessageTask(1041001,
                ApiConfig.baseUrl + "z/accept");
        // z/accept, z/call, z/msg, z/over and z/wait all parse their replies as
        // ChatRoomMsgResponseMessage.
        messageTask.setResponseClass(ChatRoomMsgResponseMessage.class);
        manager.registerTask(messageTask);
        manager.addMessageRule(new CommonParamsInterceptor(1041001));

        manager = MessageManager.getInstance();
        messageTask = new HttpMessageTask(1041002,
                ApiConfig.baseUrl + "z/call");
        messageTask.setResponseClass(ChatRoomMsgResponseMessage.class);
        manager.registerTask(messageTask);
        manager.addMessageRule(new CommonParamsInterceptor(1041002));

        manager = MessageManager.getInstance();
        messageTask = new HttpMessageTask(1041003,
                ApiConfig.baseUrl + "z/cancel");
        // z/cancel, z/exception, z/reject and z/sgift parse their replies only into the generic
        // JsonHttpResponsedMessage.
        messageTask.setResponseClass(JsonHttpResponsedMessage.class);
        manager.registerTask(messageTask);
        manager.addMessageRule(new CommonParamsInterceptor(1041003));

        manager = MessageManager.getInstance();
        messageTask = new HttpMessageTask(1041004,
                ApiConfig.baseUrl + "z/exception");
        messageTask.setResponseClass(JsonHttpResponsedMessage.class);
        manager.registerTask(messageTask);
        manager.addMessageRule(new CommonParamsInterceptor(1041004));

        manager = MessageManager.getInstance();
        messageTask = new HttpMessageTask(1041005,
                ApiConfig.baseUrl + "z/msg");
        messageTask.setResponseClass(ChatRoomMsgResponseMessage.class);
        manager.registerTask(messageTask);
        manager.addMessageRule(new CommonParamsInterceptor(1041005));

        manager = MessageManager.getInstance();
        messageTask = new HttpMessageTask(1041006,
                ApiConfig.baseUrl + "z/over");
        messageTask.setResponseClass(ChatRoomMsgResponseMessage.class);
        manager.registerTask(messageTask);
        manager.addMessageRule(new CommonParamsInterceptor(1041006));

        manager = MessageManager.getInstance();
        messageTask = new HttpMessageTask(1041007,
                ApiConfig.baseUrl + "z/ready");
        // z/ready alone uses ChatRoomReadyResponseMessage; it matches createReady, which, unlike
        // the other z/ requests, sends no zId.
        messageTask.setResponseClass(ChatRoomReadyResponseMessage.class);
        manager.registerTask(messageTask);
        manager.addMessageRule(new CommonParamsInterceptor(1041007));

        manager = MessageManager.getInstance();
        messageTask = new HttpMessageTask(1041008,
                ApiConfig.baseUrl + "z/reject");
        messageTask.setResponseClass(JsonHttpResponsedMessage.class);
        manager.registerTask(messageTask);
        manager.addMessageRule(new CommonParamsInterceptor(1041008));

        manager = MessageManager.getInstance();
        messageTask = new HttpMessageTask(1041009,
                ApiConfig.baseUrl + "z/sgift");
        messageTask.setResponseClass(JsonHttpResponsedMessage.class);
        manager.registerTask(messageTask);
        manager.addMessageRule(new CommonParamsInterceptor(1041009));

        manager = MessageManager.getInstance();
        messageTask = new HttpMessageTask(1041010,
                ApiConfig.baseUrl + "z/wait");
        messageTask.setResponseClass(ChatRoomMsgResponseMessage.class);
        manager.registerTask(messageTask);
        manager.addMessageRule(new CommonParamsInterceptor(1041010));

        manager = MessageManager.getInstance();
        // Command 1001007 sits under sync/ rather than z/ and uses a response class from the
        // sweetcone package; createSyncStatus builds it.
        messageTask = new HttpMessageTask(1001007,
                ApiConfig.baseUrl + "sync/status");
        messageTask.setResponseClass(SyncStatusResponseMessage.class);
        manager.registerTask(messageTask);
        manager.addMessageRule(new CommonParamsInterceptor(1001007));

        manager = MessageManager.getInstance();
        messageTask = new HttpMessageTask(1041015,
                ApiConfig.baseUrl + "z/truth");
        // z/truth replies are parsed as ZTruthResponseMessage.
        messageTask.setResponseClass(ZTruthResponseMessage.class);
        manager.registerTask(messageTask);
        manager.addMessageRule(new CommonParamsInterceptor(1041015));

        manager = MessageManager.getInstance();
        // The dial start endpoint uses the zg/ prefix, not z/.
        messageTask = new HttpMessageTask(1041016,
                ApiConfig.baseUrl + "zg/dialstart");
        messageTask.setResponseClass(ZgDialstartResponseMessage.class);
        manager.registerTask(messageTask);
        manager.addMessageRule(new CommonParamsInterceptor(1041016));

    }
}
