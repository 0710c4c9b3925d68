/*
 * One item with an id, name, description and two flag ints.
 */
package cn.peldarel.sweetcone.data;

import java.io.Serializable;

/**
 *  魅力值列表
 */
public class MallItem implements Serializable {
    public int itemId;
    public String name;
    /**
     * price and priceStr are independent fields, and nothing keeps them in step.
     */
    public int price;
    public String priceStr;
    public String desc;
    public int isHighPrice; //0-非高价 1-高价
    public int timeLimitFlag;
}
