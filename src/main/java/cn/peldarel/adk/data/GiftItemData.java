/*
 * Serializable, cloneable gift entry with a price, experience points, picture URLs and local
 * download and selection flags.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class GiftItemData implements Serializable, Cloneable {
	public int giftId;// 礼物ID
	public String name;// 礼物名
	public int price;// 礼物价格
	public int experience;// 礼物对应的经验值
	public String iPicUrl;// 礼物图标地址
	public String gPicUrl;// 礼物大图地址
	public int canCombo;// 是否允许连接赠送
	public int hide;// 是否隐藏
	public int type;// 礼物类型
	public boolean hasDownload;//礼物是否存在本地资源，本地保存
	public boolean isSelected = false;

	/**
	 * Shallow copy; the null return on CloneNotSupportedException cannot occur, because this class
	 * implements Cloneable.
	 */
	@Override
	public GiftItemData clone() {
		GiftItemData giftItem = null;
		try {
			giftItem = (GiftItemData) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return giftItem;
	}
}
