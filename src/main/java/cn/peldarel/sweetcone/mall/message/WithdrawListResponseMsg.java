/*
 * Response message that serialises the entire decoded JSON body and maps it into a WithdrawList,
 * which callers read through getData.
 */
package cn.peldarel.sweetcone.mall.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.data.WithdrawList;
import cn.peldarel.adp.lib.util.JsonUtil;

import org.json.JSONObject;

public class WithdrawListResponseMsg extends JsonHttpResponsedMessage {

    private WithdrawList mData;

    public WithdrawListResponseMsg(int type) {
        super(type);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject data)
            throws Exception {
        // Nothing is picked out by key; the whole object is mapped, and mData stays null until
        // this runs.
        mData = JsonUtil.fromJson(data.toString(), WithdrawList.class);
    }

    public WithdrawList getData() {
        return mData;
    }

}
