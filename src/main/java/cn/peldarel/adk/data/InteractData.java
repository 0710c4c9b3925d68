/*
 * Describes one interaction entry: its kind, counts, reminder text, related users and floor and id
 * numbers.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;
import java.util.LinkedList;

public class InteractData implements Serializable {

    /**
     * Allowed values of type.
     */
    public static final int TYPE_BAO = 1;
    public static final int TYPE_NORMAL = 2;
    public static final int TYPE_VOTE = 3;
    public static final int TYPE_USER_BAO =4 ;

    private static final long serialVersionUID = 2762153987124404381L;
    public int type;
    public String key;
    public int showNum;
    public int remindNum;
    public int timeInt;
    public String remindMsg;
    public LinkedList<UserProfileData> userList;
    public long aFloor;
    public long aId;
}
