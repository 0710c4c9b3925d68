/*
 * Decodes the data object of the answer into an InvalidateData.
 */
package cn.peldarel.adk.base.message;

import cn.peldarel.adk.data.InvalidateData;
import cn.peldarel.adp.lib.util.JsonUtil;

import org.json.JSONObject;

/** An answer telling whether this session was invalidated (invalid > 0). */
public class SysInvalidateRsponseMessage extends JsonHttpResponsedMessage {
    /**
     * Starts as an empty InvalidateData so that getData has a value even before any answer is
     * decoded.
     */
    private InvalidateData data = new InvalidateData();

    public SysInvalidateRsponseMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject json) throws Exception {
        data = JsonUtil.fromJson(json.toString(), InvalidateData.class);
    }

    public InvalidateData getData() {
        return data;
    }
}
