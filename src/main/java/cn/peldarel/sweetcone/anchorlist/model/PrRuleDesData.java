/*
 * Key and value pair used as an element of PrInfoData.prRuleDesc.
 */
package cn.peldarel.sweetcone.anchorlist.model;

import java.io.Serializable;

public class PrRuleDesData implements Serializable {
    public String prRuleKey;
    public String prRuleValue;
}
