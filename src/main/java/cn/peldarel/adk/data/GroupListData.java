/*
 * Collects group levels page by page, together with the paging key, value and more-flag of the
 * latest page.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;
import java.util.LinkedList;

public class GroupListData implements Serializable {
    public LinkedList<GroupLevel> groupLevel;
    public String pageKey;
    public int pageValue;
    public int hasMore;

    /**
     * Keeps the same list object and empties it, so holders of that reference also see it empty.
     */
    public void clear() {
        if (groupLevel != null) {
            groupLevel.clear();
        }
        pageValue = 0;
        pageKey = null;
        hasMore = 0;
    }

    /**
     * The paging fields always take the incoming values. The levels are appended after the current
     * ones, or the incoming list object is adopted if none exists yet.
     */
    public void mergeList(GroupListData data) {
        if (data != null) {
            pageKey = data.pageKey;
            pageValue = data.pageValue;
            hasMore = data.hasMore;
        }
        if (data != null && data.groupLevel != null) {
            if (groupLevel == null) {
                groupLevel = data.groupLevel;
            } else {
                groupLevel.addAll(data.groupLevel);
            }
        }
    }
}
