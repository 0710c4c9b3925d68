/*
 * Bundles a medal record with the general and call configuration. Both configuration objects start
 * default-filled, so their values are readable at once.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class StategyData implements Serializable {

    private static final long serialVersionUID = 2155165124792875311L;
    public MedalData medal;
    public StategyConfigData conf = new StategyConfigData();
    public StategyTelConfigData telConf = new StategyTelConfigData();

}
