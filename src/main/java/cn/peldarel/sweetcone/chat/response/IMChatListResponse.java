/*
 * Decodes a JSON HTTP response into IMChatListData in the background. The base decoding runs
 * first; then the "chatList" member, read with optString, is mapped by JsonUtil into mData.
 */
package cn.peldarel.sweetcone.chat.response;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adp.lib.util.JsonUtil;
import cn.peldarel.sweetcone.chat.data.IMChatListData;

import org.json.JSONObject;

public class IMChatListResponse extends JsonHttpResponsedMessage{

	public IMChatListData mData;
	
	public IMChatListResponse(int cmd) {
		super(cmd);
	}

	@Override
	public void decodeLogicInBackGround(int cmd, JSONObject jobject)
			throws Exception {
		super.decodeLogicInBackGround(cmd, jobject);
		mData=JsonUtil.fromJson(jobject.optString("chatList"), IMChatListData.class);
	}
	

}
