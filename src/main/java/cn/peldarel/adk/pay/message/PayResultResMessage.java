/*
 * Response message that converts the whole JSON body into a PayResultData, held in mData and
 * returned by getData; both read null until decodeLogicInBackGround has run.
 */
package cn.peldarel.adk.pay.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.core.data.PayResultData;
import cn.peldarel.adp.lib.util.JsonUtil;

import org.json.JSONObject;

public class PayResultResMessage extends JsonHttpResponsedMessage {

    public PayResultData mData;

    public PayResultResMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject jsonObject) throws Exception {
        mData = JsonUtil.fromJson(jsonObject.toString(),PayResultData.class);
    }

    public PayResultData getData() {
        return mData;
    }
}
