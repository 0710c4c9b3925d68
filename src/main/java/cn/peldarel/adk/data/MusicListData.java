/*
 * A named list of MusicData entries with a count; the list starts empty.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;
import java.util.LinkedList;

public class MusicListData implements Serializable {
    public String listName;
    public int musicNum;
    public LinkedList<MusicData> music=new LinkedList<MusicData>();
}
