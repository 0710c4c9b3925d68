/*
 * Response message that keeps only the msg string from the body, and getData returns it; optString
 * gives an empty string when msg is absent.
 */
package cn.peldarel.sweetcone.mall.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;

import org.json.JSONObject;

public class WithdrawRedResponseMsg extends JsonHttpResponsedMessage {
	
	private String msg;

	public WithdrawRedResponseMsg(int type) {
		super(type);
	}

	@Override
	public void decodeLogicInBackGround(int cmd, JSONObject data)
			throws Exception {
		msg = data.optString("msg");
	}
	
	public String getData() {
		return msg;
	}
	
}
