/*
 * Response message that maps the whole decoded JSON body, not one field, into a MallData object
 * returned by getData.
 */
package cn.peldarel.sweetcone.mall.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adp.lib.util.JsonUtil;
import cn.peldarel.sweetcone.data.MallData;

import org.json.JSONObject;

public class MallItemListResponseMsg extends JsonHttpResponsedMessage {
	
	private MallData mData;

	public MallItemListResponseMsg(int type) {
		super(type);
	}

	@Override
	public void decodeLogicInBackGround(int cmd, JSONObject data)
			throws Exception {
		// Until this background decode step runs, mData stays null and so does getData.
		mData = JsonUtil.fromJson(data.toString(), MallData.class);
	}
	
	public MallData getData() {
		return mData;
	}
	
}
