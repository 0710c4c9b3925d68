package cn.peldarel.adk.data;

import java.io.Serializable;

/**
 * Adds a remind count to BaseWaterFlowData.
 */
public class RemindData extends BaseWaterFlowData implements Serializable {

    private static final long serialVersionUID = 8609611046799242293L;
    public int remindNum;
}
