/*
 * Holds a user's base profile: identity, contact, portrait and descriptive fields. Many of these
 * are kept as display strings, such as age, height and distance.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class UserBaseData implements Serializable {

    public String nickName;
    public String uId;
    public String phoneNum;
    public long bbid;
    public int sex;
    public String feed;
    public String portraitUrl;
    public int os; // 登录手机类型:1 android, 2 iphone
    public int realPortrait;
    public String position;
    public String positionArea;
    public String distance;
    public String schoolName;
    public String age;
    public String homeFirst;
    public String homeSecond;
    public String height;
    /**
     * Unlike the list fields in the other classes, this array is null until it is assigned.
     */
    public PhotoWallItemData[] photoList;
    public String career;
    public String horoscope;
    public String schoolEnrollment;
    public String salary;
    public int hasCertificate;
    public String stag;
    public int stagUsedNum;
}
