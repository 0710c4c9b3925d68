/*
 * Holds one reply post with its author, text, floor numbers and ids. It offers the author's
 * portrait to the image list loader through the ImageListItem contract, using the small user
 * suffix and no display options of its own.
 */
package cn.peldarel.adk.data;

import cn.peldarel.adk.core.cache.ImageConfig;
import cn.peldarel.adk.core.cache.ImageListItem;
import cn.peldarel.adk.core.cache.ImageSuffix;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * 回复贴子
 *
 */
public class ReplyData implements ImageListItem, Serializable {

    /**
     * Kept fixed so stored instances still read back after fields are added.
     */
    private static final long serialVersionUID = 4533215976331735903L;
    public UserProfileData user;
    public long rId;
    public String content;
    public String time;
    public String replyContent;
    public int timeInt;
    public long mainRId;
    public long mainRFloor;
    public long floor;
    public long recentWId;
    public long wId;
    public boolean isFake = false;
    public String picUrl;
    public int stagUsedNum;

    @Override
    public LinkedList<String> getImageUrls() {
        LinkedList<String> urls = new LinkedList<String>();
        // With no author the returned list is empty; otherwise it holds exactly one entry, which
        // is null if the portrait URL is unset.
        if (user != null) {
            urls.add(user.userBase.portraitUrl);
        }
        return urls;
    }

    @Override
    public ImageSuffix getSuffixData() {
        return ImageConfig.smallUserSuffix;
    }

    @Override
    public DisplayImageOptions getDispOption() {
        return null;
    }
}
