/*
 * After the base decode, stores two result fields, succ and reason, read from a response. They are
 * public so callers read them directly, and optInt leaves succ at 0 when the key is absent.
 */
package cn.peldarel.chatroom.network.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;

import org.json.JSONObject;

public class ZTruthResponseMessage extends JsonHttpResponsedMessage {
    public ZTruthResponseMessage(int cmd) {
        super(cmd);
    }

    public int succ;
    public String reason;

    @Override
    public void decodeLogicInBackGround(int i, JSONObject jsonObject) throws Exception {
        super.decodeLogicInBackGround(i, jsonObject);
        succ = jsonObject.optInt("succ");
        reason = jsonObject.optString("reason");
    }
}
