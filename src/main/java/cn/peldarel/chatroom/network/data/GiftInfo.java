/*
 * Serializable gift tally holding giftNum and a list of GiftItem entries; giftNum is stored apart
 * from the list's size.
 */
package cn.peldarel.chatroom.network.data;

import java.io.Serializable;
import java.util.ArrayList;

public class GiftInfo implements Serializable {
    public int giftNum;
    public ArrayList<GiftItem> giftCnt;

    @Override
    public String toString() {
        return "GiftInfo{" +
                "giftNum=" + giftNum +
                ", giftCnt=" + giftCnt +
                '}';
    }

    /**
     * One tally entry: a giftId paired with its count.
     */
    public static class GiftItem implements Serializable {
        public int giftId;
        public int count;

        @Override
        public String toString() {
            return "GiftItem{" +
                    "giftId=" + giftId +
                    ", count=" + count +
                    '}';
        }
    }

}
