/*
 * Bundles one level's label, hint text, group count and its GroupData entries.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;
import java.util.LinkedList;

public class GroupLevel implements Serializable {
    public String level;
    public String levelHint;
    public int groupNum;
    public LinkedList<GroupData> group;
}
