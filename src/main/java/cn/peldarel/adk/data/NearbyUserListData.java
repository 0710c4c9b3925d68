/*
 * Collects nearby users page by page, keeping the paging fields of the latest page.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;
import java.util.LinkedList;

public class NearbyUserListData implements Serializable {
    public LinkedList<UserProfileData> user=new LinkedList<UserProfileData>();
    public String pageKey;//页面key
    public String pageValue;//页面value
    public int hasMore;//是否有更多
    public int userNum;

    /**
     * Appends users and adds counts, so 20 plus 20 gives userNum 40. The paging fields take the
     * incoming values. data.user must not be null.
     */
    public void mergeList(NearbyUserListData data) {
        if (data != null) {
            pageKey = data.pageKey;
            pageValue = data.pageValue;
            hasMore = data.hasMore;
            userNum+=data.userNum;
            user.addAll(data.user);
        }
    }

    /**
     * Empties the same list object rather than replacing it, and resets the paging state.
     */
    public void clear() {
        if(user!=null){
            user.clear();
        }
        pageKey = null;
        pageValue = null;
        hasMore = 0;
        userNum = 0;

    }
}
