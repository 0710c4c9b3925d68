/*
 * Holds one chat group's profile, owner, member counts and recent messages, plus local-only
 * counters and state, and is built from and written to JSON through JsonHelper. Fresh copies are
 * folded in with mergePollData, which copies server fields, adds unread counts and ORs status
 * bits. mergeDBData runs the same merge and then overwrites the local-only fields from the stored
 * copy. getSortKey returns lastMsgTime, which moves forward whenever a merged copy carries
 * messages.
 */
package cn.peldarel.adk.data;

import cn.peldarel.adk.core.cache.ImageConfig;
import cn.peldarel.adk.core.cache.ImageListItem;
import cn.peldarel.adk.core.cache.ImageSuffix;
import cn.peldarel.adp.lib.util.JsonHelper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.Serializable;
import java.util.LinkedList;

public class GroupData extends BaseChatData implements ImageListItem, Serializable {

    public long gId;
    public String gName;
    public UserProfileData user;
    public long gType;
    public String position;
    public String picUrl;
    public String bgPicUrl;
    public int femaleNum;
    public int maleNum;
    public int isLive;
    public int unReadNum;
    public int liveTime;
    public int maxNum;
    public int gStatus;

    @Deprecated
    public long gUId;
    @Deprecated
    public String stag;
    @Deprecated
    public String forbidReason;
    @Deprecated
    public String nickName;
    @Deprecated
    public int sex;
    @Deprecated
    public int canSummon;
    @Deprecated
    public int settings;
    @Deprecated
    public String distance;
    @Deprecated
    public int hasNickName;
    @Deprecated
    public int isJoined;
    @Deprecated
    public int isForbided;
    @Deprecated
    public int isMaster;
    @Deprecated
    public int isAddAble;
    @Deprecated
    public int isReadAble;
    @Deprecated
    public GroupMsgUserInfo gUserInfo;

    public UserProfileData masterUser;

    public int hotFlag;
    public LinkedList<GroupMsgData> msg;

    public GroupData() {
        unReadNum = 0;
    }

    public transient GroupMsgData mMatchDare;
    public transient GroupMsgData mDoingDare;
    public GroupMsgData mLastMsg = null;
    public long lastMsgTime = 0;
    public String lastMsg = "";
    public int mState = 0;
    public int mMsgStatus = 0;
    public int mZXHNum = 0;
    public int mTXHostNum = 0;
    public int mTXNewMemNum = 0;

    /**
     * Returns null for null input, and also when JsonHelper throws, since the exception is only
     * printed.
     */
    public static GroupData parserFromJson(String json) {
        GroupData data = null;
        try {

            if (json == null) {
                return data;
            }
            data = JsonHelper.fromJson(json, GroupData.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Messages are read oldest first, so the tail of msg is the newest one; an empty or absent
     * list gives null.
     */
    public GroupMsgData getLastMsg() {

        if (msg == null || msg.size() == 0 ) {
            return null;
        }
            return msg.getLast();
    }

    /**
     * Detaches msg so the JSON leaves out the message list, then puts the same list back on this
     * object.
     */
    public String toJson() {

        LinkedList<GroupMsgData> msg = this.msg;
        this.msg = null;
        String json = JsonHelper.toJson(this);
        this.msg = msg;
        return json;
    }

    /**
     * Takes the last message and its time only when the incoming copy has messages, so an empty
     * poll keeps the current lastMsgTime. This step runs even when item is this object.
     */
    public void mergePollData(GroupData item) {
        if (item != null) {
            if(item.getLastMsg()!=null) {
                mLastMsg = item.getLastMsg();
                lastMsgTime = item.getLastMsg().time;
            }

            // Merging an object into itself stops here, so its unread count is not doubled.
            if (this == item) {
                return;
            }
            gName = item.gName;
            picUrl = item.picUrl;
            bgPicUrl = item.bgPicUrl;
            user = item.user;
            masterUser = item.masterUser;
            position = item.position;
            maleNum = item.maleNum;
            femaleNum = item.femaleNum;
            isLive = item.isLive;
            liveTime = item.liveTime;
            maxNum = item.maxNum;
            gStatus = item.gStatus;
            // Unread counts accumulate, so 2 here plus 3 incoming gives 5.
            unReadNum += item.unReadNum;
            // Status flags are ORed, so 1 here and 2 incoming give 3.
            mMsgStatus |= item.mMsgStatus;
            mMatchDare = item.mMatchDare;

        }

    }

    /**
     * mergePollData first adds the unread count and ORs the status. The stored copy then replaces
     * mMsgStatus and every local counter outright.
     */
    public void mergeDBData(GroupData data) {
        if (this == data || data == null) {
            return;
        }
        mergePollData(data);
        mMsgStatus = data.mMsgStatus;
        mZXHNum = data.mZXHNum;
        mTXNewMemNum = data.mTXNewMemNum;
        mTXHostNum=data.mTXHostNum;
        mState = data.mState;
        mMatchDare = data.mMatchDare;
        // The dare message moves to this object, and the source no longer holds a reference to it.
        data.mMatchDare = null;
    }

    /**
     * Always returns a one-entry list, even when picUrl is null.
     */
    @Override
    public LinkedList<String> getImageUrls() {
        LinkedList<String> urls = new LinkedList<String>();
        urls.add(picUrl);
        return urls;
    }

    @Override
    public ImageSuffix getSuffixData() {
        return ImageConfig.smallSuffix;
    }

    @Override
    public DisplayImageOptions getDispOption() {
        return null;
    }


    /**
     * The sort order follows the time of the latest merged message, or 0 if none was merged.
     */
    @Override
    public long getSortKey() {
        return lastMsgTime;
    }

}
