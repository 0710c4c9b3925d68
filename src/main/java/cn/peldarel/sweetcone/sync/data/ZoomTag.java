/*
 * Named group of sub-tags in the zroomTag list of sys/init data.
 */
package cn.peldarel.sweetcone.sync.data;

import java.io.Serializable;
import java.util.LinkedList;

public class ZoomTag implements Serializable {
    public String name;
    public LinkedList<SubTag> subTag;
}
