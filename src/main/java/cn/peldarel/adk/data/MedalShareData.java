/*
 * Medal share link, title and per-channel texts.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class MedalShareData implements Serializable{
    public String url;
    public String title;
    public String weixin;
    public String weibo;
    public String qq;
}
