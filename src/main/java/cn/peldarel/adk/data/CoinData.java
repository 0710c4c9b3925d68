/*
 * Serializable bundle of two coin mall lists, a guide text and a ban flag.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class CoinData implements Serializable {

	public MallList coinList;// 金币列表
	public MallList coinListHigh;// 金币专属列表
	public String guideText;// 当进入金币版没有列表的提示
	public int isBan;
}
