/*
 * Serializable extension record for ChatData, filled by getExtern and parsed from JSON in
 * parserExtern; it also records when it was constructed.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class ChatDataJsonPojo implements Serializable {

    private static final long serialVersionUID = 2764594340580140646L;
    public UserProfileData user;
    public UserProfileData yUser;
    public String yPtag;
    public String ySTag;
    public String yPosition;
    public String iStag;
    public int isLive;
    public int liveTime;
    public int yLive;
    public int yLiveTime;

    public int m18AnsState;
    public boolean mHasShowFate;
    public int fateNum;

    public String icon;
    public int isR;
    public int is18Tw;

    public String cPicUrl;
    public int showFate;

    public long createTime;
    public boolean is18Checked=false;//是否18岁选中
    public boolean isClassicChecked=false;
    public boolean isFriendRemind=false;
    public boolean isZXHRemind=false;

    /**
     * Stamps createTime with the wall clock in milliseconds; the flag assignments repeat the field
     * initialisers.
     */
    public ChatDataJsonPojo(){
        this.createTime=System.currentTimeMillis();
        is18Checked=false;
        isClassicChecked=false;
        isFriendRemind=false;
        isZXHRemind=false;
    }


}
