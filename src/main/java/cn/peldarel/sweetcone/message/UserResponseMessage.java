/*
 * Response message that maps the user field of the decoded body into a User object returned by
 * getData.
 */
package cn.peldarel.sweetcone.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adp.lib.util.JsonUtil;
import cn.peldarel.sweetcone.data.User;

import org.json.JSONObject;

public class UserResponseMessage extends JsonHttpResponsedMessage {
	private User mData;

	public UserResponseMessage(int type) {
		super(type);
	}

	@Override
	public void decodeLogicInBackGround(int cmd, JSONObject data)
			throws Exception {
		// A missing user field gives the mapper an empty string.
		mData = JsonUtil.fromJson(data.optString("user"), User.class);
	}

	public User getData() {
		return mData;
	}

}
