/*
 * Login response that reads uId, needReg and bolSurvey from the body with optString and optInt, so
 * missing fields become an empty string or 0.
 */
package cn.peldarel.sweetcone.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;

import org.json.JSONObject;

public class LoginResponsedMessage extends JsonHttpResponsedMessage {
	private String uId = null;
	private int needReg;

	public LoginResponsedMessage(int c) {
		super(c);
	}

	@Override
	public void decodeLogicInBackGround(int CmdId, JSONObject js)
			throws Exception {
		uId = js.optString("uId");
		needReg = js.optInt("needReg");
		bolSurvey = js.optInt("bolSurvey");
	}

	public String getUId() {
		return uId;
	}

	public int getNeedReg() {
		return needReg;
	}
	
	/**
	 * A public field written by the decode step and read directly, since it has no getter.
	 */
	public int bolSurvey;

}
