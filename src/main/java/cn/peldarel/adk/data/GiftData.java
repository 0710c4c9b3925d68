/*
 * Serializable gift catalogue holding two gift lists and a version number.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class GiftData implements Serializable {

	public GiftList giftList;
	public GiftList goldGiftList;
	public int version;

	/**
	 * Sums the giftNum of both lists and counts a missing list as zero; for example, 5 and null
	 * give 5.
	 */
	public int getGiftNum(){
		int num=0;
		if(giftList!=null){
			num+=giftList.giftNum;
		}
		if(goldGiftList!=null){
			num+=goldGiftList.giftNum;
		}
		return num;
	}
}
