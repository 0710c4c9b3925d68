/*
 * Holds the share content for each target channel. Each channel starts as an empty ShareItem, so
 * it can be filled without a null check.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class ShareBbidData implements Serializable {
    public int type;
    public ShareItem weixin = new ShareItem();
    public ShareItem moments = new ShareItem();
    public ShareItem weibo = new ShareItem();
    public ShareItem qq = new ShareItem();
    public ShareItem qzone = new ShareItem();
}
