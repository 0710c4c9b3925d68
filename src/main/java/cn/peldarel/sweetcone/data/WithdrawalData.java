/*
 * Pairs a WithdrawalList with a total that is held as a string, not a number.
 */
package cn.peldarel.sweetcone.data;

import java.io.Serializable;

/**
 * 提现总模型
 *
 */
public class WithdrawalData implements Serializable {
    public WithdrawalList withdrawalList;
    public String totalWithdrawal;
}
