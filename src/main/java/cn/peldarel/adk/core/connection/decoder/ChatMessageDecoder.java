package cn.peldarel.adk.core.connection.decoder;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.core.socket.message.SocketPushMessage;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.NetMessage;
import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.adp.framework.task.MessageTask;

/**
 * Turns what came in on the long connection into the answer message HTTP would have given. An
 * answer to a request (userData is that request) is built with its task's response class; data
 * without a request is a server push (1024000).
 */
public class ChatMessageDecoder {

    public static JsonHttpResponsedMessage decode(int cmd, byte[] data, Object userData) throws Exception {
        JsonHttpResponsedMessage message;
        if (userData instanceof NetMessage) {
            NetMessage<?> request = (NetMessage<?>) userData;
            cmd = request.getCmd();
            MessageTask task = MessageManager.getInstance().findTask(cmd);
            Class<? extends HttpResponsedMessage> cls = task instanceof HttpMessageTask
                    ? ((HttpMessageTask) task).getResponsedClass() : null;
            if (cls != null && JsonHttpResponsedMessage.class.isAssignableFrom(cls)) {
                message = (JsonHttpResponsedMessage) cls.getConstructor(int.class).newInstance(cmd);
            } else {
                message = new JsonHttpResponsedMessage(cmd);
            }
            message.setOrginalMessage(request);
        } else {
            cmd = 1024000;
            message = new SocketPushMessage(cmd);
        }
        message.decodeInBackGround(cmd, data);
        return message;
    }
}
