/*
 * Decodes an HTTP JSON response into a ChatRoomInfo. After the base class has decoded the
 * response, the whole response object is passed to JsonUtil as text. getRoomMsg returns the
 * result, which is null until decoding has run.
 */
package cn.peldarel.chatroom.network.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adp.lib.util.JsonUtil;
import cn.peldarel.chatroom.network.data.ChatRoomInfo;

import org.json.JSONObject;

public class ChatRoomMsgOldResponseMessage extends JsonHttpResponsedMessage {

    private ChatRoomInfo roomMsg;

    public ChatRoomMsgOldResponseMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int i, JSONObject jsonObject) throws Exception {
        super.decodeLogicInBackGround(i, jsonObject);
        roomMsg = JsonUtil.fromJson(jsonObject.toString(), ChatRoomInfo.class);

    }

    public ChatRoomInfo getRoomMsg() {
        return roomMsg;
    }
}
