/*
 * Public fields for a user's status code, price, popularity, connection percentage and gain
 * counters; status uses the 0 to 4 codes listed on it.
 */
package cn.peldarel.sweetcone.data;

import java.io.Serializable;

public class UserZhibo implements Serializable{
	// 是否开启直播功能
	@Deprecated
	public String tag;
	
	/**
	 * 主播状态 0-未提交申请，1-已提审待审核，2-已认证正常播出，3-审核失败，4-被禁用
	 */
	public int status;
	// 单价
	public int price;
	// 人气程度
	public int hotNum;

	// 连接百分比
	public int connPct;

	public int hasGain;
	
	// 面板注意排行榜
	public int liveNum;

	// 得到的兔胆总数
	public int giftTtGainNum;
	
	/**
	 * Prints tag through connPct only; hasGain, liveNum and giftTtGainNum are not shown.
	 */
	@Override
	public String toString() {
		return "UserZhibo{" +
				"tag='" + tag + '\'' +
				", status=" + status +
				", price=" + price +
				", hotNum=" + hotNum +
				", connPct=" + connPct +
				'}';
	}
}
