package cn.peldarel.adk.data;

import java.io.Serializable;

/**
 * One mall item's ids, name, description, discount fields, price values, image and several flags.
 */
public class MallItem implements Serializable {
    public long itemId;
    public String productId;
    public String name;
    public String desc;
    public int dctValue;
    public int dctPercent;
    public String dctText;
    public int price;
    public String picUrl;
    public int recommFlag;
    public int isHighPrice;
    public String priceStr;
    public int isSpecialPrice;
    public String specialPriceDesc;
}
