/*
 * Maps the whole data object of the answer onto a PositionData.
 */
package cn.peldarel.adk.base.message;

import cn.peldarel.adk.core.data.PositionData;
import cn.peldarel.adp.lib.util.JsonUtil;

import org.json.JSONObject;

/** The answer of sync/position: gps and positionInfo. */
public class SyncPositionRsponseMessage extends JsonHttpResponsedMessage {
    private PositionData data;

    public SyncPositionRsponseMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject json) throws Exception {
        // An answer without data reaches this method as an empty object, which is then decoded as
        // it is.
        data = JsonUtil.fromJson(json.toString(), PositionData.class);
    }

    public PositionData getData() {
        return data;
    }
}
