/*
 * Key and value pair used as an element of PrInfoData.prRule.
 */
package cn.peldarel.sweetcone.anchorlist.model;

import java.io.Serializable;

public class PrRuleData implements Serializable {
    public String prKey;
    public String prValue;
}
