/*
 * Holds one withdrawal record: amount and status as strings, creation time as an int.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class WithdrawalData implements Serializable {

    public String withdrawal;
    public String status;
    public int createTime;

}
