/*
 * Accumulates pages of users into one list capped at 500, keeping the paging key and value from
 * the latest page.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * 相关动态实体
 * 
 */
public class UserList implements Serializable {
    public int userNum;
    public int hasMore;
    public String pageValue;
    public String pageKey;
    public LinkedList<UserProfileData> user = new LinkedList<UserProfileData>();

    public void clear() {
        if (user != null) {
            // Only the list and the count are reset; hasMore and the paging fields keep their
            // values.
            user.clear();
            userNum = 0;
        }
    }

    public void mergeList(UserList list) {
        if (list != null) {
            this.hasMore = list.hasMore;
            this.pageKey = list.pageKey;
            this.pageValue = list.pageValue;
            this.user.addAll(list.user);
            // The oldest users drop from the front, so 490 held plus 20 new leaves the last 500.
            while(user.size() > 500) {
                user.removeFirst();
            }
            this.userNum = user.size();
        }
    }
}
