/*
 * Response message that turns the JSON body into a CoinData object. Decoding runs through JsonUtil
 * in the background hook, and getData returns null until it has run.
 */
package cn.peldarel.baobao.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.data.CoinData;
import cn.peldarel.adp.lib.util.JsonUtil;

import org.json.JSONObject;

public class CoinListResMessage extends JsonHttpResponsedMessage {

    private CoinData mData;

    public CoinListResMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject json) throws Exception {
        // The whole JSON object is reserialised and mapped onto CoinData.
        mData = JsonUtil.fromJson(json.toString(), CoinData.class);
    }

    public CoinData getData(){
    	return mData;
    }
}
