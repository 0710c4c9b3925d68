/*
 * Holds server-driven settings: feature switches, prices, timeouts, share texts and identifiers,
 * each with a local default that applies to a fresh instance. Fields prefixed bol are int
 * switches. Each duration field ending in Int is paired with a Str field that holds the same
 * duration as display text, so the two must change together. StategyData creates one of these as
 * its conf field.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class StategyConfigData implements Serializable {

    public static final int CHARGE_NOTICE = 420;
    /**
     * Kept fixed so stored instances still read after fields are added; fields missing from the
     * stored data come back as 0 or null, since field initializers do not run when an object is
     * deserialized.
     */
    private static final long serialVersionUID = 2603779559288403523L;
    /**
     * 3,600,000 ms is one hour, matching the text in whisperTimeOutStr.
     */
    public long whisperTimeOutInt = 3600000l;
    public String whisperTimeOutStr = "1小时";
    /**
     * 24 × 3600 × 1000 = 86,400,000 ms, one day; the trailing 1000l makes the final multiply a
     * long one. The value matches imTimeOutStr.
     */
    public long imTimeOutInt = 24 * 3600 * 1000l;
    public String imTimeOutStr = "24小时";
    public long chatPrice = 10;
    public long chatTruthPrice = 100;
    public String clientIP;
    public int bolSoftEncode;
    public long randomTelPrice = 100; // 真心话单次解锁价
    public int bolVideoWhisper; // 是否发布视频秘密
    public int bolFate;
    public int bolFaceCameraGuide;
    public int bolGamePlane;
    public int bolGameDice;
    public int bolGamePea;

    /**
     * Of the four bbChat fields, only bbChatYUId has no starting value; the id, nickname and
     * picture fall back to the fixed defaults shown.
     */
    public String bbChatYUId;
    public int bbChatWId = 20;
    public String bbChatNickName = "官方账号";
    public String bbChatPicUrl = "http://img.example/pic/w/1e4b430c60319a1cd15cc268d";

    public String nearbyTabYellowBarText;
    public String appDownloadGuide; // 动态的分享示例
    public String bolAppDownloadGuide; // 圈子的分享示例
    public int longConnectStrategy; // 连接策略(0 不保持连接 1 保持连接)

    public int bolChatDare; // 是否打开聊天页面的真心话大冒险
    public int bolFace; // 是否打开人脸识别
    public int bolFaceTest; // 人脸识别测试用标示
    public int chatDareTimeout; // 聊天页面的真心话大冒险超时时间 单位毫秒
    public int bolRandomDare; // 是否展示自定义真心话大冒险
    public int maxRandomDareNumDaily; // 自定义真心话大冒险每天最多创建个数

    public int randomDarePrice; // 自定义真心话大冒险创建时收费
    public int bolGroupDare; // 是否打开群的真心话大冒险
    public String faceCameraGuideText;
    public int bolCall; // 语音按钮
    public int whisperSyncIntervalWifi; // 秘密详情页同步评论时间间隔（Wifi，单位为分钟）
    public int whisperSyncIntervalNonWifi; // 秘密详情页同步评论时间间隔（非Wifi，单位为分钟）
    public int giftInterval; // 最大礼物下发延迟
    public String guideText; // 新手礼包引导语
    public int topicGuideType; // 话题页面引导形式
    public String createWhisperGuideTopic; // 发现页面引导创建秘密的话题

    public String groupCreateGuideText; // 圈子话题秘密的引导语
    public int bolGroupFaceCamera; // 是否展示动投票表快
    public int groupDareTimeout; // 群的真心话大冒险超时时间 单位毫秒
    public int bolFaceCamera; // 是否打开抱闪
    public int bolGroupCreateGuide; // 圈子话题秘密的引导
    public int zDanPrice;
    public int chatRedMaxCoin;
    public int groupRedMaxCoin;
    public String randomTelShareUrl; // 打电话分享
    public String randomTelShareText; // 打电话分享文案
    public int randomTelBeforeLock;
    public String randomTruthShareUrl; // 星星眼分享
    public String randomTruthShareText; // 星星眼分享文案
    public int randomTruthBeforeLock;
    public String wxAppId; // 微信appId
    public int homePage; // home界面
    public int bolCanMakeCall; // 是否可以打电话
    public int bolHttps; // goldeneye https
    public String wxLuckyItem;
    public String wxLuckyItemPicUrl;
    public int exchangePrice;
    public int exchangeBeforeLock;
    public int bolExchange;
    public int bolRandomTel;
    public int bolRandomTelLock;
    public int bolRandomTruthLock;
    public int bolWxLuckyItem;
    public int maxChatNumDaily;
    public int bolTruth;
    public int bolChatFaceCamera;
    public int bolPunch;
    /** LiveStream { */
    public int bolZhibo = 1; // 直播开关
    /**
     * Starts non-null, so its share fields can be read without a check.
     */
    public LiveShareData zShare = new LiveShareData(); // 扫码分享
    public int bolMonitor; // 是否开启监控
    /** } */

    public int bol18Truth;// 真心话是否支持18禁
    public String startPicUrl; // 读秒广告图

    public int bolCatch;
    public int bolCertificate;
    public int bolCertificateCommit;
    public int bolCertificateZhibo;
    public int bolCreateWhisperGuide;
    public int bolGuide;
    public int bolMyEarning;
    public int bolNearby;
    public int bolPartnerEarning;
    public int bolPrivateZhibo;
    public int bolRelate;
    public int bolVoice;
    public int newExprNotice;
    public int partnerEarningRate;
    public int questionVersion;
    public int rtcEnable;
    public String rtcGroup;
    public String rtcId;
    public String rtcPlace;
}
