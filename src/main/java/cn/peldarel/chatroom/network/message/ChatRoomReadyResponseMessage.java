/*
 * After the base decode, reads two values from a response: the numeric zId, and an AgrCallParam
 * that JsonUtil parses from the text of the agrCallParam field. Both are exposed through getters.
 */
package cn.peldarel.chatroom.network.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adp.lib.util.JsonUtil;
import cn.peldarel.sweetcone.data.AgrCallParam;

import org.json.JSONObject;

public class ChatRoomReadyResponseMessage extends JsonHttpResponsedMessage {

    private long zId;
    private AgrCallParam agrCallParam;
    public ChatRoomReadyResponseMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int i, JSONObject jsonObject) throws Exception {
        super.decodeLogicInBackGround(i, jsonObject);
        // optLong yields 0 when the key is absent or not numeric.
        zId = jsonObject.optLong("zId");
        agrCallParam = JsonUtil.fromJson(jsonObject.optString("agrCallParam"), AgrCallParam.class);
    }

    public long getzId() {
        return zId;
    }

    public AgrCallParam getAgrCallParam() {
        return agrCallParam;
    }
}
