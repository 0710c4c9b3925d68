/*
 * Plain serializable holder for a user's heat detail: an overall heat value, a calculation date
 * string and a list of per-item tags, filled from JSON.
 */
package cn.peldarel.sweetcone.mine.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户热度详情
 */
public class HotDegreeData implements Serializable {

    public String hotDegree;
    public String calDate;
    public ArrayList<HotDegreeTag> list;

    @Override
    public String toString() {
        return "HotDegreeData{" +
                "hotDegree='" + hotDegree + '\'' +
                ", calDate='" + calDate + '\'' +
                ", list=" + list +
                '}';
    }
}
