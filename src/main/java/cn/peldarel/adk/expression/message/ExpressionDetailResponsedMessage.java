/*
 * Response for the expression-detail request. The framework hands decodeLogicInBackGround the JSON
 * body, which is mapped onto ExpressionDetailData and held for getData.
 */
package cn.peldarel.adk.expression.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.expression.data.ExpressionDetailData;
import cn.peldarel.adp.lib.util.JsonUtil;

import org.json.JSONObject;

public class ExpressionDetailResponsedMessage extends JsonHttpResponsedMessage {

    public ExpressionDetailResponsedMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject data)
            throws Exception {
        // The JSONObject is turned back into a string because JsonUtil maps from strings. Any
        // failure propagates through the declared throws clause.
        ExpressionDetailData info = JsonUtil.fromJson(data.toString(),ExpressionDetailData.class);
        mData = info;
    }

    private ExpressionDetailData mData;

    /**
     * Returns null until the body has been decoded.
     */
    public ExpressionDetailData getData() {
        return mData;
    }

}
