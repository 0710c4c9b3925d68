/*
 * Wraps a push that came over the long connection. The decode step maps the whole JSON body onto
 * PushData and keeps it inside a SocketPushData, which getData then returns.
 */
package cn.peldarel.adk.core.socket.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.core.socket.data.PushData;
import cn.peldarel.adk.core.socket.data.SocketPushData;
import cn.peldarel.adp.lib.util.JsonUtil;

import org.json.JSONObject;

/**
 * A push the server sent over the long connection (1024000); its body is the push itself.
 */
public class SocketPushMessage extends JsonHttpResponsedMessage {
    private SocketPushData data;

    public SocketPushMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject jsonObject) throws Exception {
        data = new SocketPushData();
        data.pushData = JsonUtil.fromJson(jsonObject.toString(), PushData.class);
    }

    /**
     * Null until decodeLogicInBackGround has run.
     */
    public SocketPushData getData() {
        return data;
    }
}
