/*
 * Response message that takes the gainLogList field of the decoded JSON body as a string and maps
 * it into a GainLogList, which getData then returns.
 */
package cn.peldarel.sweetcone.mall.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adp.lib.util.JsonUtil;
import cn.peldarel.sweetcone.data.GainLogList;

import org.json.JSONObject;

public class GainListResponseMsg extends JsonHttpResponsedMessage {
	
	private GainLogList mData;

	public GainListResponseMsg(int type) {
		super(type);
	}

	@Override
	public void decodeLogicInBackGround(int cmd, JSONObject data)
			throws Exception {
		// When gainLogList is missing, optString passes an empty string to the mapper, not null.
		mData = JsonUtil.fromJson(data.optString("gainLogList"),
				GainLogList.class);
	}
	
	public GainLogList getData() {
		return mData;
	}

}
