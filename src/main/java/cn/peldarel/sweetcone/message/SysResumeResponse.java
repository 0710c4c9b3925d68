/*
 * Resume response that lets the base class decode the body first, then copies five integer flags
 * into public fields; optInt leaves any missing flag at 0.
 */
package cn.peldarel.sweetcone.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;

import org.json.JSONObject;

public class SysResumeResponse extends JsonHttpResponsedMessage {


	public SysResumeResponse(int c) {
		super(c);
	}

	@Override
	public void decodeLogicInBackGround(int CmdId, JSONObject js)
			throws Exception {
		super.decodeLogicInBackGround(CmdId, js);
		bolOpenOnline = js.optInt("bolOpenOnline");
		guestGrabStatus = js.optInt("guestGrabStatus");
		zhuboGrabStatus = js.optInt("zhuboGrabStatus");
		bolFemaleGoApply = js.optInt("bolFemaleGoApply");
		bolSurvey = js.optInt("bolSurvey");
	}
	
	/**
	 * Public fields set only by the decode step and read directly by callers, with no getters.
	 */
	public int bolOpenOnline;
	public int guestGrabStatus;
	public int zhuboGrabStatus;
	public int bolFemaleGoApply;
	public int bolSurvey;

}
