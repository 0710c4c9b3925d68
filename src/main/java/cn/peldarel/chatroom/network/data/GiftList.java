/*
 * Serializable gift catalogue whose gift list starts empty rather than null; giftNum is kept
 * separately.
 */
package cn.peldarel.chatroom.network.data;

import java.io.Serializable;
import java.util.LinkedList;

public class GiftList implements Serializable {
    public int giftNum;
    public LinkedList<GiftItemData> gift = new LinkedList<>();
}
