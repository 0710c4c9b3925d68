/*
 * Group chat message that adds the sending user to BaseMsgData. It is built from JSON, reports its
 * image URLs to the list image preloader, and merges in newer copies of itself.
 */
package cn.peldarel.adk.data;

import cn.peldarel.adk.core.cache.ImageListItem;
import cn.peldarel.adk.core.cache.ImageSuffix;
import cn.peldarel.adk.core.cache.ListImagePreloader;
import cn.peldarel.adk.core.util.StringHelper;
import cn.peldarel.adp.lib.util.JsonHelper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.Serializable;
import java.util.LinkedList;

public class GroupMsgData extends BaseMsgData implements ImageListItem, Serializable {

    public UserProfileData msgUser;
    public String rId;


    @Deprecated
    public int iSelf;
    @Deprecated
    public GroupMsgUserInfo userInfo;

    /**
     * Null or malformed JSON gives null, because any exception from JsonHelper is printed and
     * dropped.
     */
    public static GroupMsgData parserFromJson(String json) {
        GroupMsgData data = null;
        try {

            data = JsonHelper.fromJson(json, GroupMsgData.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public String toJson() {
        return JsonHelper.toJson(this);
    }

    /**
     * The argument must be a GroupMsgData, or the cast throws ClassCastException. A null argument
     * changes nothing.
     */
    @Override
    public void mergeData(BaseMsgData msg) {
        if (msg != null) {
            super.mergeData(msg);
            msgUser = ((GroupMsgData) msg).msgUser;
        }
    }

    /**
     * The sender portrait comes first, then any URLs from the base message. A non-null msgUser is
     * expected to carry a non-null userBase.
     */
    @Override
    public LinkedList<String> getImageUrls() {
        LinkedList<String> urls = new LinkedList<String>();
        if (msgUser != null && StringHelper.isNotEmpty(msgUser.userBase.portraitUrl))
            urls.add(msgUser.userBase.portraitUrl);
        if (super.getImageUrls() != null) {
            urls.addAll(super.getImageUrls());
        }
        return urls;
    }

    @Override
    public ImageSuffix getSuffixData() {
        return ListImagePreloader.suffixForType(4);
    }

    @Override
    public DisplayImageOptions getDispOption() {
        return null;
    }

    /**
     * Returns the inherited thumnail field as it is.
     */
    public String getVideoThumnailPath() {
        return thumnail;
    }

}
