/*
 * Describes one user seat in a room: the user, position index, stream URLs and status flags, with
 * showLianMai starting at 0.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;
import java.util.LinkedList;

public class SZRoomUserData implements Serializable {
    public long szId;
    public int status;
    public int subUrlType;
    public UserProfileData user;
    public String picUrl;
    public LinkedList<LiveUrlData> subUrl;
    public String pubUrl;
    public int type;
    public int positionIndex;
    public int showLianMai = 0;
}
