/*
 * Describes one room in a list, with its host user, stream URLs and counters, and offers its cover
 * picture to the image list loader. The user and the stream list start non-null, so readers can
 * use them without a check.
 */
package cn.peldarel.adk.data;

import cn.peldarel.adk.core.cache.ImageListItem;
import cn.peldarel.adk.core.cache.ListImagePreloader;
import cn.peldarel.adk.core.cache.ImageSuffix;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.Serializable;
import java.util.LinkedList;

public class RoomData implements ImageListItem, Serializable {
    public UserProfileData user = new UserProfileData();
    public long zId;
    public String picUrl;
    public long gainNum;
    public int status;
    public LinkedList<LiveUrlData> subUrl = new LinkedList<LiveUrlData>();
    public String pubUrl;
    public int isAdmin;
    public int isHoldHot;
    public int isSelf;
    public long liveNum;
    public int gameStatus;

    @Override
    public LinkedList<String> getImageUrls() {
        LinkedList<String> urls = new LinkedList<String>();
        // The cover is the only image offered; a null picUrl still adds one null entry.
        urls.add(picUrl);
        return urls;
    }

    @Override
    public ImageSuffix getSuffixData() {
        // The suffix choice is delegated to the preloader's type table, using type 1.
        return ListImagePreloader.suffixForType(1);
    }

    @Override
    public DisplayImageOptions getDispOption() {
        return null;
    }
}
