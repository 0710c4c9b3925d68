/*
 * Withdrawal state: amounts held as a mix of int and string fields, bind flags, a nickname and
 * portrait string, and the withdrawalErrMsg and withdrawalToday strings, with no logic.
 */
package cn.peldarel.sweetcone.data;

import java.io.Serializable;

public class Withdrawinfo implements Serializable {
    public int withdrawal;
    public String earning;
    public int canWithdrawal;
    public int totalGainNum;
    public String wxNickName;
    public String wxPortrait;
    public int gainNum;
    public int bolBindWx;
    public int bolBindGz;
    public String withdrawalErrMsg;
    public String withdrawalToday;
    public int bolBindTel;
}
