/*
 * After the base class decode, takes only the giftList field of a response as text and converts it
 * to a GiftList with JsonUtil. getGiftList returns null until decoding has run.
 */
package cn.peldarel.chatroom.network.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adp.lib.util.JsonUtil;
import cn.peldarel.chatroom.network.data.GiftList;

import org.json.JSONObject;

public class SyncGiftResponseMessage extends JsonHttpResponsedMessage {

    private GiftList giftList;
    public SyncGiftResponseMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int i, JSONObject jsonObject) throws Exception {
        super.decodeLogicInBackGround(i, jsonObject);
        giftList = JsonUtil.fromJson(jsonObject.optString("giftList"), GiftList.class);
    }

    public GiftList getGiftList() {
        return giftList;
    }
}
