/*
 * One selectable sub-tag in a ZoomTag's subTag list.
 */
package cn.peldarel.sweetcone.sync.data;

import java.io.Serializable;

public class SubTag implements Serializable {
    public String tagType;
    public String name;
    public boolean isSelected;
}
