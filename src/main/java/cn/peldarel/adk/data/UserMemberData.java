/*
 * Holds membership fields: type, name, expiry times, renewal discount and money. It is marked
 * deprecated but is still created by UserProfileData.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

@Deprecated
public class UserMemberData implements Serializable {
	public int isMember;
	public long expireTime;
	public int memberType;
	public String name;
	public long commonExpireTime;
	public int renewDctValue;
	public int money;
}
