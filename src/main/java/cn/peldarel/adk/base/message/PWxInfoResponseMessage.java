/*
 * Decodes the user object inside the data of the answer into a User.
 */
package cn.peldarel.adk.base.message;

import cn.peldarel.adp.lib.util.JsonUtil;
import cn.peldarel.sweetcone.data.User;

import org.json.JSONObject;

/** The answer of p/wxinfo: the user with the WeChat details. */
public class PWxInfoResponseMessage extends JsonHttpResponsedMessage {
    private User user;

    public PWxInfoResponseMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject data) throws Exception {
        JSONObject json = data.optJSONObject("user");
        // Without a "user" object, or when that field is not an object, user stays null, so
        // callers must check getUser for null.
        if (json != null) {
            user = JsonUtil.fromJson(json.toString(), User.class);
        }
    }

    public User getUser() {
        return user;
    }
}
