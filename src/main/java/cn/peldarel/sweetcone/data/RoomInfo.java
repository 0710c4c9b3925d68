/*
 * Room state: an id, flags, counters, a video URL, a pay flag and a type. It repeats every field
 * of Room but is not a subclass of it.
 */
package cn.peldarel.sweetcone.data;

import java.io.Serializable;

/**
 * 连接房间(主播)
*/
public class RoomInfo implements Serializable {

	public long zId;

	public int isHost;

	public int isInit;

	public int status;

	public int liveNum;

	public int waitNum;

	public int liveTtNum;
    public int liveWxNum;

	public int liveGainNum;

    public int gameGainNum;

	public int giftGainNum;

	public String videoUrl;

	public int isPay;

	// 兼容性字段。0 是语音，1是视频
	public int type;

	/**
	 * Prints only zId, isHost, isInit, status, liveNum, liveGainNum and giftGainNum; the remaining
	 * fields are left out.
	 */
	@Override
	public String toString() {
		return "RoomInfo{" +
				"zId=" + zId +
				", isHost=" + isHost +
				", isInit=" + isInit +
				", status=" + status +
				", liveNum=" + liveNum +
				", liveGainNum=" + liveGainNum +
				", giftGainNum=" + giftGainNum +
				'}';
	}
}
