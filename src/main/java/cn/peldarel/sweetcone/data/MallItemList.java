/*
 * Pairs an item count with a list of MallItem; the count is not derived from the list.
 */
package cn.peldarel.sweetcone.data;

import java.io.Serializable;
import java.util.LinkedList;

public class MallItemList implements Serializable {
    public int itemNum;
    public LinkedList<MallItem> item;
}
