/*
 * One lucky item's id, type, name, texts, image, expiry time and valid-time text, with an optional
 * linked mall item.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class LuckyItem implements Serializable{
    public String luckyId;
    public int luckyType;
    public String name;
    public String descIn;
    public String descOut;
    public String picUrl;
    public long expireTime;
    public String validTimeStr;
    public MallItem item;
}
