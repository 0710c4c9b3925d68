/*
 * Response message whose decodeLogicInBackGround parses the JSON body into an ApplyResult with
 * JsonUtil, ignoring the status code. getData returns that object, or null until decoding has run.
 */
package cn.peldarel.sweetcone.host.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adp.lib.util.JsonUtil;
import cn.peldarel.sweetcone.data.ApplyResult;

import org.json.JSONObject;

public class ApplyResultResponseMessage extends JsonHttpResponsedMessage {

    private ApplyResult mData;

    public ApplyResultResponseMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int statuCode, JSONObject data) throws Exception {
        mData = JsonUtil.fromJson(data.toString(), ApplyResult.class);
    }

    public ApplyResult getData() {
        return mData;
    }

}
