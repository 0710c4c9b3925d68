/*
 * Holds live earnings. Amounts are strings except withdrawal and gainNum, and exchangeList carries
 * the exchange options.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

//直播收益
public class UserEarning implements Serializable {
    public String earning;
    public int withdrawal; // 暂时同earning
    public String withdrawalToday; // 即将确认收益
    public int gainNum;
    public String withdrawalErrMsg; //提现错误信息
    public int canWithdrawal; // 用于判断是否可以提现 0不可提现1可以提现
    public ExchangeList exchangeList; // 兑换列表
}
