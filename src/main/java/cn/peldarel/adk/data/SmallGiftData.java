/*
 * Groups repeated gift messages from one sender for one gift under a key. It collects each gift
 * count in a sorted set that holds no duplicates.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;
import java.util.TreeSet;

public class SmallGiftData implements Serializable, Cloneable {
    public LiveMsgData msgData;
    public TreeSet<Integer> giftNumList = new TreeSet<Integer>();
    String key;

    public SmallGiftData(LiveMsgData msgData) {
        this.msgData = msgData;
        giftNumList.add(msgData.giftNum);
        // The key is the sender's uId text followed by the gift id's text, so uId "u7" with gift 3
        // gives "u73".
        key = msgData.user.userBase.uId + msgData.giftId;
    }

    public String getKey() {
        return key;
    }

    @Override
    public SmallGiftData clone() {
        SmallGiftData data = null;
        try {
            data = (SmallGiftData) super.clone();
            // The set is copied so that updates to a clone do not touch the original; msgData
            // stays shared.
            data.giftNumList = new TreeSet<Integer>(giftNumList);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return data;
    }

    public boolean update(int giftNum) {
        // Returns false when the count is already in the set.
        return giftNumList.add(giftNum);
    }

    public boolean update(TreeSet<Integer> giftList) {
        return giftNumList.addAll(giftList);
    }
}
