/*
 * Decodes a list response: the userList field, read as a string, becomes AnchorListData through
 * JsonUtil, and userNum is read as an int that defaults to 0 when absent. getData hands the parsed
 * list to the fragment's response handler.
 */
package cn.peldarel.sweetcone.anchorlist.model;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adp.lib.util.JsonUtil;
import cn.peldarel.sweetcone.data.AnchorListData;

import org.json.JSONObject;

public class AnchorListResponsedMessage extends JsonHttpResponsedMessage {
    public int userNum;
    private AnchorListData userList;

    public AnchorListResponsedMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject data) throws Exception {
        userList = JsonUtil.fromJson(data.optString("userList"), AnchorListData.class);
        userNum = data.optInt("userNum");
    }

    public AnchorListData getData() {
        return userList;
    }

}
