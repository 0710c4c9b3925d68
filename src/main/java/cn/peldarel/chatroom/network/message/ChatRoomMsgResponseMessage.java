/*
 * Maps the entire JSON body of a response onto ChatRoomInfo once the base class decode has run.
 * The parsed room info is held in roomMsg and stays null until decodeLogicInBackGround is called.
 */
package cn.peldarel.chatroom.network.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adp.lib.util.JsonUtil;
import cn.peldarel.chatroom.network.data.ChatRoomInfo;

import org.json.JSONObject;

public class ChatRoomMsgResponseMessage extends JsonHttpResponsedMessage {

    private ChatRoomInfo roomMsg;

    public ChatRoomMsgResponseMessage(int cmd) {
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
