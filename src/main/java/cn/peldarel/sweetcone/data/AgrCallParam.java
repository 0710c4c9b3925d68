/*
 * Holds the values used to start a connection. All fields are public, and toString prints all
 * four, quoting the two string keys.
 */
package cn.peldarel.sweetcone.data;

import java.io.Serializable;

public class AgrCallParam implements Serializable{
	// 服务端给的发起连接用到的参数
	public long zId;
	public int agrUId;
	public String agrRecKey;
	public String agrCnlKey;
	@Override
	public String toString() {
		return "AgrCallParam{" +
				"zId=" + zId +
				", agrUId=" + agrUId +
				", agrRecKey='" + agrRecKey + '\'' +
				", agrCnlKey='" + agrCnlKey + '\'' +
				'}';
	}
}
