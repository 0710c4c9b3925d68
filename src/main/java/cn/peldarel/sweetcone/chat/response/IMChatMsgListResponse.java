/*
 * Decodes a JSON HTTP response into a single IMChatData in the background. The base decoding runs
 * first; then the "chat" member, read with optString, is mapped by JsonUtil into mData.
 */
package cn.peldarel.sweetcone.chat.response;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adp.lib.util.JsonUtil;
import cn.peldarel.sweetcone.chat.data.IMChatData;

import org.json.JSONObject;

public class IMChatMsgListResponse extends JsonHttpResponsedMessage{

	public IMChatData mData;
	
	public IMChatMsgListResponse(int cmd) {
		super(cmd);
	}

	@Override
	public void decodeLogicInBackGround(int cmd, JSONObject jobject)
			throws Exception {
		super.decodeLogicInBackGround(cmd, jobject);
		mData=JsonUtil.fromJson(jobject.optString("chat"), IMChatData.class);
	}
	

}
