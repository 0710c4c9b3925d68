/*
 * Holds the sync response: version and update info, configuration, the font table, share settings
 * for sync and for the square, and the uId and signature fields. Two int flags, hasUpdate and
 * showUpdate, describe update state.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * sync信息
 * 
 */
public class SyncData implements Serializable {

    private static final long serialVersionUID = 2916879376838814103L;
    public String versionAddr;
    public String newVersion;
    public ConfData conf;
    public String versionDesc;
    public LinkedList<FontData> font; // 字体表
    public ShareSyncData share;
    public int hasUpdate;
    public String androidStoreUrl; // 用于google play
    // 签名信息
    public String uId;
    public String sSig;
    public int showUpdate; // 是否显示更新按钮  1-是  0-否

    public ShareBbidData shareBbid; // 抱抱广场分享
}
