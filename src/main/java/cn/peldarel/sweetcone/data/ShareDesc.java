/*
 * Five strings: a common text and one each for weibo, qzone, moments and weixin, with no logic.
 */
package cn.peldarel.sweetcone.data;

import java.io.Serializable;

public class ShareDesc implements Serializable {
    public String common;
    public String weibo;
    public String qzone;
    public String moments;
    public String weixin;
}
