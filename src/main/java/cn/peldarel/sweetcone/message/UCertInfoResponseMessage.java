/*
 * Response message for certificate info that maps the whole decoded JSON body into CertData, which
 * callers get from getData.
 */
package cn.peldarel.sweetcone.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.data.CertData;
import cn.peldarel.adp.lib.util.JsonUtil;

import org.json.JSONObject;

public class UCertInfoResponseMessage extends JsonHttpResponsedMessage {
	private CertData mData;

	public UCertInfoResponseMessage(int type) {
		super(type);
	}

	@Override
	public void decodeLogicInBackGround(int cmd, JSONObject data)
			throws Exception {
		// mData stays null until this background decode step runs.
		mData = JsonUtil.fromJson(data.toString(), CertData.class);
	}

	public CertData getData() {
		return mData;
	}

}
