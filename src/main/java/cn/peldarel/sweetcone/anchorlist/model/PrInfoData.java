/*
 * Serializable holder for price bounds, counts and two rule lists, filled by JsonUtil from the top
 * level of the response in PrInfoResponseMessage.
 */
package cn.peldarel.sweetcone.anchorlist.model;

import java.io.Serializable;
import java.util.LinkedList;

public class PrInfoData implements Serializable{
    public int bolWithdrawDesc;
    public int liveTtNum;
    public int maxPrice;
    public int minPrice;
    public int msgTtNum;
    public LinkedList<PrRuleData> prRule;
    public LinkedList<PrRuleDesData> prRuleDesc;
}
