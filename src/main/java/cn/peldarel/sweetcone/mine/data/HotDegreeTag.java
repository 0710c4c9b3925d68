/*
 * Serializable value object for one heat entry: a display name, a value string and an integer
 * color field, with a toString for logging.
 */
package cn.peldarel.sweetcone.mine.data;

import java.io.Serializable;

/**
 * 每个热度的属性值
 */
public class HotDegreeTag implements Serializable {

    public String itemName;
    public String itemValue;
    public int bolColor;

    @Override
    public String toString() {
        return "HotDegreeTag{" +
                "itemName='" + itemName + '\'' +
                ", itemValue='" + itemValue + '\'' +
                ", bolColor=" + bolColor +
                '}';
    }
}
