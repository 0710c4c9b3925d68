/*
 * Connection record fields: flags, a long zId, a price, two time strings, and bolCback with
 * cbackTxt.
 */
package cn.peldarel.sweetcone.data;

import java.io.Serializable;

public class userRecord implements Serializable{

	public int isConned;

	public long zId;

	public int isInitUser;

	public int price;
	public String callTime;
	public String connTime;
	public int bolCback;
	public String cbackTxt;
	/**
	 * Prints every field, starting with zId rather than isConned, and quotes the three string
	 * fields.
	 */
	@Override
	public String toString() {
		return "userRecord{" +
				"zId=" + zId +
				", isConned=" + isConned +
				", isInitUser=" + isInitUser +
				", price=" + price +
				", callTime='" + callTime + '\'' +
				", connTime='" + connTime + '\'' +
				", bolCback=" + bolCback +
				", cbackTxt='" + cbackTxt + '\'' +
				'}';
	}

}
