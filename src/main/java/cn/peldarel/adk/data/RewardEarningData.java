/*
 * Carries reward earnings: a guide text, a total coin count and an int flag for showing the guide.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class RewardEarningData implements Serializable {
    public String guideText;
    public int totalCoinNum;
    public int showGuide;
}
