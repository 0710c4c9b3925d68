/*
 * Holds a user's groups as a count and a list. Group is a non-static inner class, so each entry
 * references its enclosing list object.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;
import java.util.LinkedList;

public class UserGroupListData implements Serializable {
    public int groupNum;
    public LinkedList<Group> group = new LinkedList<Group>();

    public class Group implements Serializable {
        public long gId;
        public String gName;
        public String picUrl;
    }
}
