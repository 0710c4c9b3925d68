/*
 * Response message for gift sync that maps the whole decoded JSON body into a GiftData object
 * returned by getData.
 */
package cn.peldarel.sweetcone.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.data.GiftData;
import cn.peldarel.adp.lib.util.JsonUtil;

import org.json.JSONObject;

public class SyncGiftResponseMsg extends JsonHttpResponsedMessage {
	
	private GiftData mData;

	public SyncGiftResponseMsg(int cmd) {
		super(cmd);
	}

	@Override
	public void decodeLogicInBackGround(int cmd, JSONObject data)
			throws Exception {
		// mData is null until this background decode has run.
		mData = JsonUtil.fromJson(data.toString(), GiftData.class);
	}
	
	public GiftData getData() {
		return mData;
	}
	
}
