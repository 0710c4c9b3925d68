/*
 * Basic profile fields of a user: ids, flags, name, sex, location, portrait, counters, a sign
 * text, a photo wall count and experience data. Every field is public and nothing is validated;
 * sex and isHost hold the codes noted beside them.
 */
package cn.peldarel.sweetcone.data;

import java.io.Serializable;

public class UserBase implements Serializable {
    // 用户Id
    public String uId;
    // 内部分配Id
    public int coneId;

    public int lastResumeTime;

    public int createTime;
    // 是否为主播 1是0否
    public int isHost;
    // 用户昵称
    public String nickName;
    // 用户性别 0 - 女，1 - 男
    public int sex;
    // 用户所在的城市
    public String position;
    // 用户头像
    public String portraitUrl;
    // 他的繁星总数
    public int coinNum;
    // 关注数
    public int followNum;
    // 粉丝数
    public int fansNum;

    public String pSign;

    public int photoWallNum;

    /**
     * Three separate experience counters; nothing here computes one from another.
     */
    public int experience;
    public int experienceToNext;
    public int experienceFromLast;

    // 经验等级
    public int grade;

    /**
     * Omits createTime, the three experience fields and grade. The lastResumeTime entry is printed
     * after two spaces with a capital L.
     */
    @Override
    public String toString() {
        return "UserBase{" +
                "uId='" + uId + '\'' +
                ", coneId=" + coneId +
                ", isHost=" + isHost +
                ", nickName='" + nickName + '\'' +
                ", sex=" + sex +
                ", position='" + position + '\'' +
                ", portraitUrl='" + portraitUrl + '\'' +
                ", coinNum=" + coinNum +
                ", followNum=" + followNum +
                ", fansNum=" + fansNum +
                ", pSign='" + pSign + '\'' +
                ",  LastResumeTime=" + lastResumeTime +
                ", photoWallNum=" + photoWallNum +
                '}';
    }
}
