/*
 * Response to system init that maps the whole decoded JSON body into a SysInitData object, which
 * getData returns.
 */
package cn.peldarel.sweetcone.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adp.lib.util.JsonUtil;
import cn.peldarel.sweetcone.sync.data.SysInitData;

import org.json.JSONObject;

public class SysInitResponsedMessage extends JsonHttpResponsedMessage {

	private SysInitData mData = null;

	public SysInitResponsedMessage(int c) {
		super(c);
	}

	@Override
	public void decodeLogicInBackGround(int CmdId, JSONObject js)
			throws Exception {

		// Until this runs in the background, getData returns the initial null.
		mData = JsonUtil.fromJson(js.toString(),
                SysInitData.class);

	}

	public SysInitData getData() {
		return mData;
	}

}
