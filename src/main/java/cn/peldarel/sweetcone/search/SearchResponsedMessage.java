/*
 * Reply to the user-ID search. decodeLogicInBackGround maps the whole JSON data object onto
 * AnchorListData, and getData returns that result, which stays null until decoding has run.
 */
package cn.peldarel.sweetcone.search;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adp.lib.util.JsonUtil;
import cn.peldarel.sweetcone.data.AnchorListData;

import org.json.JSONObject;

public class SearchResponsedMessage extends JsonHttpResponsedMessage {
    private AnchorListData userList;

    public SearchResponsedMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject data) throws Exception {

        userList = JsonUtil.fromJson(data.toString(), AnchorListData.class);
    }

    public AnchorListData getData() {
        return userList;
    }
}
