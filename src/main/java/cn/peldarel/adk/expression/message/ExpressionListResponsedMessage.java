/*
 * Response for the expression-list request. The JSON body passed to decodeLogicInBackGround is
 * mapped onto ExpressionListData and held for getData.
 */
package cn.peldarel.adk.expression.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.data.ExpressionListData;
import cn.peldarel.adp.lib.util.JsonUtil;

import org.json.JSONObject;

public class ExpressionListResponsedMessage extends JsonHttpResponsedMessage {

    public ExpressionListResponsedMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject data)
            throws Exception {
        // The JSON goes through a string for JsonUtil. Decoding errors propagate through the
        // throws clause.
        ExpressionListData info = JsonUtil.fromJson(data.toString(), ExpressionListData.class);
        mData = info;
    }

    private ExpressionListData mData;

    /**
     * Returns null until decoding has run.
     */
    public ExpressionListData getData() {
        return mData;
    }

}
