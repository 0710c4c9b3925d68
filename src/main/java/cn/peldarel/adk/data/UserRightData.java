/*
 * Holds per-user permission and display switches as int flags, covering yellow bars, the nearby
 * radar, chat, member center options and dress-up.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class UserRightData implements Serializable {
    public int showMyTabYellowBar;
    public int showNearbyHello; // 展示缘分雷达
    public int showNearbyYellowBar; // 展示缘分雷达说明黄条
    public int showChatExchangePage; // 钥匙开关
    public int canChat; // 是否可以直接私聊
    public int canNearbyFilterOnline; // 是否可以开启看见所有在线用户
    public int showMemberCenter; // 会员中心
    public int showMemberCenterType; // 会员中心类型
    public int showMemberCenterSecondDegree;
    public int showDressUp; //装扮
}
