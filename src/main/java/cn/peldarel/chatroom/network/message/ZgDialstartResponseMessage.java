/*
 * Turns the full JSON body of a response into a GameResult through JsonUtil once the base class
 * decode has run. The result is kept for getData, which returns null before decoding.
 */
package cn.peldarel.chatroom.network.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adp.lib.util.JsonUtil;
import cn.peldarel.chatroom.network.data.GameResult;

import org.json.JSONObject;

public class ZgDialstartResponseMessage extends JsonHttpResponsedMessage {

    private GameResult data;
    public ZgDialstartResponseMessage(int cmd) {
        super(cmd);
    }


    @Override
    public void decodeLogicInBackGround(int i, JSONObject jsonObject) throws Exception {
        super.decodeLogicInBackGround(i, jsonObject);
        data = JsonUtil.fromJson(jsonObject.toString(), GameResult.class);
    }

    public GameResult getData() {
        return data;
    }
}
