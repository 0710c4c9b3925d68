package cn.peldarel.baobao.chat.msg.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;

import org.json.JSONObject;

/**
 * Response to a picture upload (1007004). It carries the key of the stored picture.
 */
public class UploadPicResMessage extends JsonHttpResponsedMessage {
    private String key = null;

    public UploadPicResMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject data) throws Exception {
        key = data.optString("key");
    }

    public String getData() {
        return key;
    }
}
