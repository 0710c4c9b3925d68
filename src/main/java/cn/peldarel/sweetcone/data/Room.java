/*
 * A public id, a host flag, a status and three counters, with no behaviour. RoomInfo repeats these
 * fields and adds more.
 */
package cn.peldarel.sweetcone.data;

import java.io.Serializable;

/**
 * 连接房间(主播)
 */
public class Room implements Serializable {

	public long zId;

	public int isHost;

	public int status;

	public int liveNum;

	public int liveGainNum;

	public int giftGainNum;
}
