/*
 * Serializable description of one gift (id, name, canCombo, price, picUrl) plus an isSelected flag
 * that starts false.
 */
package cn.peldarel.chatroom.network.data;

import java.io.Serializable;

public class GiftItemData implements Serializable, Cloneable {
    public int giftId;
    public String name;
    public int canCombo;
    public int price;
    public String picUrl;

    public boolean isSelected = false;

    @Override
    public String toString() {
        return "GiftItemData{" +
                "giftId=" + giftId +
                ", name='" + name + '\'' +
                ", canCombo=" + canCombo +
                ", price=" + price +
                ", picUrl='" + picUrl + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }

    /**
     * Object.clone gives a shallow copy that shares name and picUrl and includes isSelected; since
     * the class is Cloneable, the exception path that returns null is not reached.
     */
    @Override
    public GiftItemData clone() {
        GiftItemData o = null;
        try {
            o = (GiftItemData) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
