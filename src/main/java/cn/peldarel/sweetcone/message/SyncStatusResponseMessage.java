/*
 * Status sync response that first lets the base class decode the body, then maps the whole body
 * into SyncStatusData. The room, user and agrCallParam accessors read straight from that object.
 */
package cn.peldarel.sweetcone.message;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adp.lib.util.JsonUtil;
import cn.peldarel.sweetcone.data.AgrCallParam;
import cn.peldarel.sweetcone.data.RoomInfo;
import cn.peldarel.sweetcone.data.SyncStatusData;
import cn.peldarel.sweetcone.data.User;

import org.json.JSONObject;

public class SyncStatusResponseMessage extends JsonHttpResponsedMessage {
	private SyncStatusData mData;

	public SyncStatusResponseMessage(int type) {
		super(type);
	}

	@Override
	public void decodeLogicInBackGround(int cmd, JSONObject data)
			throws Exception {
		super.decodeLogicInBackGround(cmd, data);
		mData = JsonUtil.fromJson(data.toString(), SyncStatusData.class);
	}

	/**
	 * Like the other accessors, this throws NullPointerException if called before decoding, while
	 * mData is still null.
	 */
	public RoomInfo getRoomInfo() {
		return mData.room;
	}
	
	public User getUser() {
		return mData.user;
	}
	
	public AgrCallParam getAgrCallParam() {
		return mData.agrCallParam;
	}

	public SyncStatusData getData() {
		return mData;
	}

}
