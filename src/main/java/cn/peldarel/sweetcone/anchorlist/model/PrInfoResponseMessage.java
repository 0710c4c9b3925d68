/*
 * After the parent's decoding, the whole JSON object is mapped to PrInfoData, so its fields are
 * read from the top level of the response rather than from a nested field.
 */
package cn.peldarel.sweetcone.anchorlist.model;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adp.lib.util.JsonUtil;

import org.json.JSONObject;

public class PrInfoResponseMessage extends JsonHttpResponsedMessage {
    private PrInfoData data;

    public PrInfoResponseMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject jsonObject) throws Exception {
        super.decodeLogicInBackGround(cmd, jsonObject);

        data = JsonUtil.fromJson(jsonObject.toString(), PrInfoData.class);
    }

    public PrInfoData getPrInfoData() {
        return data;
    }
}
