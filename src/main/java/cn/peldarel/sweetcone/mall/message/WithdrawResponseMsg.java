/*
 * Response message for a withdrawal request: the whole decoded JSON body is mapped into a
 * WithdrawalResult and exposed through getData.
 */
package cn.peldarel.sweetcone.mall.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adp.lib.util.JsonUtil;
import cn.peldarel.sweetcone.data.WithdrawalResult;

import org.json.JSONObject;

public class WithdrawResponseMsg extends JsonHttpResponsedMessage {
    private WithdrawalResult mData;

    public WithdrawResponseMsg(int type) {
        super(type);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject data)
            throws Exception {
        // The body is serialised back to a string so JsonUtil can map it; mData is null before
        // this runs.
        mData = JsonUtil.fromJson(data.toString(), WithdrawalResult.class);
    }

    public WithdrawalResult getData() {
        return mData;
    }

}
