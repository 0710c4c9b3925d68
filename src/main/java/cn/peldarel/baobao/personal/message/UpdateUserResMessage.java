/*
 * Decodes the "user" field of a JSON response into a User, which getData returns. It is null until
 * decoding has run.
 */
package cn.peldarel.baobao.personal.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adp.lib.util.JsonUtil;
import cn.peldarel.sweetcone.data.User;

import org.json.JSONObject;

public class UpdateUserResMessage extends JsonHttpResponsedMessage {

    private User mData;

    public UpdateUserResMessage(int cmdId) {
        super(cmdId);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject data) throws Exception {
        mData = JsonUtil.fromJson(data.optString("user"), User.class);
    }

    public User getData() {
        return mData;
    }
}
