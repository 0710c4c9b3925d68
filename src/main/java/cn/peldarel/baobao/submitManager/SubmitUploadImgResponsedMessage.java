package cn.peldarel.baobao.submitManager;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;

import org.json.JSONObject;

/**
 * Response to an image upload (1004003). It carries the key of the stored image.
 */
public class SubmitUploadImgResponsedMessage extends JsonHttpResponsedMessage {
    private String key = null;

    public SubmitUploadImgResponsedMessage(int cmd) {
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
