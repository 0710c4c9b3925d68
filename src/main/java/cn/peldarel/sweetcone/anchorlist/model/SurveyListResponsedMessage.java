/*
 * Maps the whole JSON object to SurveyListData; unlike the PInfo and PrInfo messages it does not
 * call the parent's decoding first.
 */
package cn.peldarel.sweetcone.anchorlist.model;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adp.lib.util.JsonUtil;

import org.json.JSONObject;

public class SurveyListResponsedMessage extends JsonHttpResponsedMessage {
    private SurveyListData data;

    public SurveyListResponsedMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject jsonObject) throws Exception {
        data = JsonUtil.fromJson(jsonObject.toString(), SurveyListData.class);
    }

    public SurveyListData getSurveyListData() {
        return data;
    }
}
