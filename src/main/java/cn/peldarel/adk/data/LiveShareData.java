/*
 * Share link and per-channel texts, with a share type and a login type.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class LiveShareData implements Serializable{
    public String url;
    public String common;
    public String weixin;
    public String moments;
    public String weibo;
    public String qq;
    public int shareType;
    public int loginType;
}
