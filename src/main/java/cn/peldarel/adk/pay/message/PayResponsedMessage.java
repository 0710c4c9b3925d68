/*
 * Response message that converts the whole JSON body into an OrderData held in the public mData
 * field, which stays null until decodeLogicInBackGround has run.
 */
package cn.peldarel.adk.pay.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.core.data.OrderData;
import cn.peldarel.adp.lib.util.JsonUtil;

import org.json.JSONObject;

public class PayResponsedMessage extends JsonHttpResponsedMessage {
    public OrderData mData;
    public PayResponsedMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject jsonObject) throws Exception {
        mData = JsonUtil.fromJson(jsonObject.toString(), OrderData.class);
    }
}
