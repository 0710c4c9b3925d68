/*
 * Decodes a response holding one user: the parent's decoding runs first, then the user field, read
 * as a string, is mapped to a User through JsonUtil.
 */
package cn.peldarel.sweetcone.anchorlist.model;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adp.lib.util.JsonUtil;
import cn.peldarel.sweetcone.data.User;

import org.json.JSONObject;

// 个人信息
public class PInfoResponseMessage extends JsonHttpResponsedMessage {
    private User user;

    public PInfoResponseMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject data) throws Exception {
        super.decodeLogicInBackGround(cmd, data);

        user = JsonUtil.fromJson(data.optString("user"), User.class);
    }

    public User getUser() {
        return user;
    }
}
