/*
 * One entry: an int creation time, with the amount and status held as strings.
 */
package cn.peldarel.sweetcone.data;

import java.io.Serializable;

public class WithdrawalItem implements Serializable {
    public int createTime;
    public String withdrawal;
    public String status;
}
