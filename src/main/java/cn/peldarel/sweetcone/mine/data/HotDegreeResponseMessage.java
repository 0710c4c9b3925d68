/*
 * Turns a JSON HTTP response into a HotDegreeData object. The base class handles the error number
 * and payload first, then the whole data object is mapped by JsonUtil; callers read the result
 * through the getter once decoding has run.
 */
package cn.peldarel.sweetcone.mine.data;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adp.lib.util.JsonUtil;

import org.json.JSONObject;

/**
 * 获取热度详情
 */
public class HotDegreeResponseMessage extends JsonHttpResponsedMessage {

    private HotDegreeData mHotDegreeData;

    public HotDegreeResponseMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int errno, JSONObject data) throws Exception {
        super.decodeLogicInBackGround(errno, data);
        mHotDegreeData = JsonUtil.fromJson(data.toString(),HotDegreeData.class);
    }

    public HotDegreeData getHotDegreeData() {
        return mHotDegreeData;
    }

}
