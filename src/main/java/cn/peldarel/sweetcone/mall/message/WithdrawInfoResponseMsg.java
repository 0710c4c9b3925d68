/*
 * Response message that turns the whole JSON body back into text and maps it into a Withdrawinfo
 * object for getData.
 */
package cn.peldarel.sweetcone.mall.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adp.lib.util.JsonUtil;
import cn.peldarel.sweetcone.data.Withdrawinfo;

import org.json.JSONObject;

public class WithdrawInfoResponseMsg extends JsonHttpResponsedMessage {
	
	private Withdrawinfo mData;

	public WithdrawInfoResponseMsg(int type) {
		super(type);
	}

	@Override
	public void decodeLogicInBackGround(int cmd, JSONObject data)
			throws Exception {
		// The full body is mapped here, so getData returns null until this step has run.
		mData = JsonUtil.fromJson(data.toString(), Withdrawinfo.class);
	}
	
	public Withdrawinfo getData() {
		return mData;
	}
	
}
