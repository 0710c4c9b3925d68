/*
 * Serializable donation summary with counts, a self flag and a user list that starts empty.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class DonateData  implements Serializable{
	
	public int adminNum;
	public int totalGainNum;
	public int isSelf;//1 或 0 是否为自己的wish。
	
	public UserList userList = new UserList();

}
