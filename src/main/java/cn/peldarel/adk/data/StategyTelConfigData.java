/*
 * Holds call audio settings: a default mode switch and automatic gain control, which starts off,
 * with a target of 3 and a gain of 9.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class StategyTelConfigData implements Serializable {

    private static final long serialVersionUID = 8239658541033263142L;
    public int bolCallDefMold = 0;
    public int bolCallAgc = 0; // 是否启动自动增益
    public int agcTargetDbfs = 3; // 自动增益目标分贝
    public int agcGainDb = 9; // 增益分贝
}
