/*
 * Serializable gift list, initialised empty, with a count kept separately.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;
import java.util.LinkedList;

public class GiftList implements Serializable {
	
	public LinkedList<GiftItemData> gift = new LinkedList<GiftItemData>();
	public int giftNum;

}
