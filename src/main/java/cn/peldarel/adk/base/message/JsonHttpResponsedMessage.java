package cn.peldarel.adk.base.message;

import cn.peldarel.adp.framework.message.HttpResponsedMessage;

import org.json.JSONObject;

/**
 * An answer in the server's JSON envelope {"errno": 0, "errmsg": "", "data": {...}}: errno 0 is
 * success, any other value an error whose text is errmsg. Subclasses read "data" (an empty object
 * when absent) in decodeLogicInBackGround; used as it is, the message is a status-only answer.
 */
public class JsonHttpResponsedMessage extends HttpResponsedMessage {

    public JsonHttpResponsedMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeInBackGround(int cmd, byte[] data) throws Exception {
        JSONObject envelope = new JSONObject(new String(data, "UTF-8"));
        setError(envelope.getInt("errno"));
        setErrorString(envelope.optString("errmsg"));
        JSONObject body = envelope.optJSONObject("data");
        decodeLogicInBackGround(cmd, body != null ? body : new JSONObject());
    }

    public void decodeLogicInBackGround(int cmd, JSONObject data) throws Exception {
    }
}
