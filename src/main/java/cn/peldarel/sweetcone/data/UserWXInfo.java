/*
 * Holds a wxId string and four int counters or limits. toString prints only wxId and timeLimit,
 * leaving out msgTtNum, msgLimit and liveTtNum.
 */
package cn.peldarel.sweetcone.data;

import java.io.Serializable;

public class UserWXInfo implements Serializable{

    public String wxId;

    public int timeLimit;

    public int msgTtNum;

    public int msgLimit;


    public int liveTtNum;

    @Override
    public String toString() {
        return "UserWXInfo{" +
                "wxId='" + wxId + '\'' +
                ", timeLimit=" + timeLimit +
                '}';
    }
}
