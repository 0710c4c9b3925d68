/*
 * Holds only a status int, using the same 0 to 4 codes as UserZhibo.status.
 */
package cn.peldarel.sweetcone.data;

import java.io.Serializable;

public class UserZhiboApply implements Serializable{
	
	// 主播状态 0-未提交申请，1-已提审待审核，2-已认证正常播出，3-审核失败，4-被禁用
	public int status;

	
}
