/*
 * Holds share settings from sync: per-channel description texts in ShareDescData, a target URL and
 * image data. The default constructor creates an empty description, so channel texts can be set
 * directly.
 */
package cn.peldarel.adk.data;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 分享数据
 *
 */
public class ShareSyncData implements Serializable {
    private static final long serialVersionUID = 2627132513119942577L;
    public boolean mHasImg = true;
    public ShareDescData shareDesc;
    public String url;
    public Bitmap shareBitmap;
    public String shareImgUrl;
    public String SourUrl;

    /**
     * Copies only the description reference and the URL, so the copy shares the same
     * ShareDescData. Other fields keep their defaults, which leaves mHasImg true.
     */
    public ShareSyncData(ShareSyncData shareData) {
        shareDesc = shareData.shareDesc;
        url = shareData.url;
    }

    public ShareSyncData() {
        shareDesc = new ShareDescData();
    }

    public static class ShareDescData implements Serializable {
        private static final long serialVersionUID = 8848397156168601526L;
        public String common;
        public String weibo;
        public String weixin;
        public String weixinContent;
        public String qq;
        public String qzone;
        public String moments;
        public String bbid;
    }
}
