/*
 * Two int flags, one for each direction of the follow relation; toString prints both.
 */
package cn.peldarel.sweetcone.data;

import java.io.Serializable;

public class UserFollow implements Serializable{
	
	// 关注该用户
	public int isFollow;
	// 被该用户关注
	public int isFollowed;
	
	
	@Override
	public String toString() {
		return "UserFollow{" +
				"isFollow=" + isFollow +
				", isFollowed=" + isFollowed +
				'}';
	}
}
