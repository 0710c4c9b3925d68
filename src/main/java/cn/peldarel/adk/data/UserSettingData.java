/*
 * Holds eleven public int settings in one serializable object; each starts at zero and nothing
 * here limits the values callers store.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class UserSettingData implements Serializable {

    public int remindSound;
    public int msgRemind;
    public int replyRemind;
    public int floatBottle;
    public int groupRecommend;
    public int nearbyRemind;
    public int punchRemind;
    public int friendOnly;
    public int appearNearby;
    public int baobaoRemind;
    public int needGuide;



}
