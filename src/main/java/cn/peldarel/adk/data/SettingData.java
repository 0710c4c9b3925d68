/*
 * Stores the user's local settings, mostly notice, location and display switches, with defaults
 * that apply to a fresh instance.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class SettingData implements Serializable {
    /**
     * Kept fixed so stored settings still read after fields are added; fields missing from the
     * stored form come back as 0, false or null, not as these initial values, because initializers
     * do not run on deserialization.
     */
    private static final long serialVersionUID = 5030436887453847903L;
    public int needGuide;
    public String mUserNickName;
    public int mReplyOpenNotice = 1;
    public int mBaoBaoOpenNotice = 1;
    public int mChatOpenNotice = 1;
    public int mInvisibleNearby = 0;
    public boolean mNoImageOpen = false;
    public boolean mSubmitLocation = true;
    public boolean isCity;
    public int mPositionHideType = 2; // 1表示不展示，2表示精确到街道，3表示精确到市内
    public boolean mFirstOpenLocation = true; // 提交位置信息弹框
    public int mSubmitDestroyType = 0;//尘埃展示类型，0表示自动展示消除，1表示展示后消除
    public int mFloatBottle = 1; //是否开启并浮动漂流瓶通知
    public int mRemindSound = 1; // 是否开启提示音

    public int mNightMode = 0; // 是否开启夜间模式

    public int mPunchNotice = 1; // 是否接受打卡相关提醒
    public boolean mSendMainCard = false; //是否发送首页动态
}
