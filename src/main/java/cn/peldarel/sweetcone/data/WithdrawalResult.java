/*
 * Two ints, bolRed and redId, with no logic.
 */
package cn.peldarel.sweetcone.data;

import java.io.Serializable;

public class WithdrawalResult implements Serializable{
    public int bolRed;
    public int redId;
}
