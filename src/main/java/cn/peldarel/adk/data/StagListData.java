package cn.peldarel.adk.data;

import cn.peldarel.adk.core.data.StagData;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * Holds a page of tags with a count, and merges later pages by appending their tags.
 */
public class StagListData implements Serializable {
    public int stagNum;
    public LinkedList<StagData> stag;

    public void mergeData(StagListData stagListData) {
        if (stagListData != null) {
            // stag must be non-null on both objects here; stagNum is left unchanged.
            stag.addAll(stagListData.stag);
        }
    }
}
