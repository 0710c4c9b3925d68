/*
 * Groups counters, ids, display strings and a medal for one user into a serializable object with
 * public fields and no behavior.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class UserZhibo implements Serializable {

    public int goldNum;
    public int grade;
    public int experience;
    public int experienceToNext;
    public String goldGrade;

    public long gId;
    public long zId;

    public String gName;
    public int isAdmin;
    public int hasTop;

    public int donateNum;
    public int gainNum;
    public int totalGainNum;
    public String earning;
    public int coinNum;

    /**
     * Starts as a fresh UserMedal, so a newly constructed object never has a null medal.
     */
    public UserMedal medal = new UserMedal();

    public String medalSq;
    public String medalCi;

    public String wxPortrait;
    public String wxNickName;


}
