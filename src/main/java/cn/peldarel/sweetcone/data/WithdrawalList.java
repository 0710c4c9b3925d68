/*
 * A count plus a list; the count is not derived from the list.
 */
package cn.peldarel.sweetcone.data;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * 提现列表
 *
 */
public class WithdrawalList implements Serializable {
    public int withdrawalNum;
    /**
     * The element type is the WithdrawalData from the cn.peldarel.adk.data package, not this
     * package's class of the same name.
     */
    public LinkedList<cn.peldarel.adk.data.WithdrawalData>withdrawal;
}
