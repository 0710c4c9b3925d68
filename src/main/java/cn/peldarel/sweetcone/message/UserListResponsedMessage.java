/*
 * Response message that reads the userList field of the body as a string and maps it into
 * AnchorListData, which getData returns.
 */
package cn.peldarel.sweetcone.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adp.lib.util.JsonUtil;
import cn.peldarel.sweetcone.data.AnchorListData;

import org.json.JSONObject;

public class UserListResponsedMessage extends JsonHttpResponsedMessage {
	private AnchorListData userList;

	public UserListResponsedMessage(int c) {
		super(c);
	}

	@Override
	public void decodeLogicInBackGround(int CmdId, JSONObject js)
			throws Exception {
		// If userList is missing, optString hands the mapper an empty string rather than null.
		userList = JsonUtil.fromJson(js.optString("userList"), AnchorListData.class);
	}

	public AnchorListData getData() {
		return userList;
	}

}
