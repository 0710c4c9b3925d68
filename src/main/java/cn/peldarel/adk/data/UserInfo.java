/*
 * Holds a compact user record and supplies its picture to the image list loader with the small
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
 * 用户信息
 * 
 */
public class UserInfo implements ImageListItem, Serializable {

    public long bbId;
    public String icon;
    public String portrait;
    public String nickName;
    public String phone;
    public String position;
    public String picUrl;
    public String friendPortrait;
    public String stag;
    public int sex;
    public int iSelf; // 当前登陆用户标识，0不是，1是

    public UserInfo() {

    }

    @Override
    public LinkedList<String> getImageUrls() {
        LinkedList<String> urls = new LinkedList<String>();
        // Only picUrl is offered; icon, portrait and friendPortrait are not loaded through this
        // list, and a null picUrl becomes a null entry.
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
}
