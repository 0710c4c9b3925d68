/*
 * Pairs a group count with a linked list of GroupData entries.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;
import java.util.LinkedList;

public class GroupList implements Serializable{
    public int groupNum;
    public LinkedList<GroupData> group;
}
