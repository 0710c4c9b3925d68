/*
 * Holds withdrawal records in a list that starts empty, plus a separate count.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;
import java.util.LinkedList;

public class WithdrawalListData implements Serializable {

    public LinkedList<WithdrawalData> withdrawal = new LinkedList<>();
    public int withdrawalNum;
}
