/*
 * Decodes a JSON response into three models: the "user" field into UserProfileData, "luckyItem"
 * into LuckyItem and "gCreateInfo" into GroupCreateInfo. Each field is read with optString, which
 * gives an empty string for a missing key. The getters return null until decodeLogicInBackGround
 * has run.
 */
package cn.peldarel.baobao.personal.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.data.GroupCreateInfo;
import cn.peldarel.adk.data.LuckyItem;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.adp.lib.util.JsonUtil;

import org.json.JSONObject;

public class SyncUserInfoMessage extends JsonHttpResponsedMessage{

    private UserProfileData mData;
    private LuckyItem mLuckyItem;
    private GroupCreateInfo mGCreateInfo;

    public SyncUserInfoMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject data) throws Exception {
        mData = JsonUtil.fromJson(data.optString("user"), UserProfileData.class);
        mLuckyItem = JsonUtil.fromJson(data.optString("luckyItem"), LuckyItem.class);
        mGCreateInfo = JsonUtil.fromJson(data.optString("gCreateInfo"), GroupCreateInfo.class);
    }

    public UserProfileData getUserData() {
        return mData;
    }

    public LuckyItem getLuckyItem() {
        return mLuckyItem;
    }

    public GroupCreateInfo getGCreateInfo() {
        return mGCreateInfo;
    }
}
