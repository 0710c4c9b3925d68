/*
 * Pairs a total withdrawal string with a serializable list of withdrawal records.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class WithdrawList implements Serializable {

    public String totalWithdrawal;

    public WithdrawalListData withdrawalList;

}
