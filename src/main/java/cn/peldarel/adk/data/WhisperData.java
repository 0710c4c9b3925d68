/*
 * Carries one list item with its author, text, media and timing fields, and implements
 * ImageListItem so a list image preloader can ask it for the URLs to fetch and the size suffix to
 * use. mImageMode drives both answers: remind mode yields the author's portrait and suffix type 3,
 * and the other modes yield the item picture. getCountDown works out the time left from timeInt
 * and lifeTime and records expiry in isInvalidate as a side effect.
 */
package cn.peldarel.adk.data;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.peldarel.adk.core.cache.ImageConfig;
import cn.peldarel.adk.core.cache.ImageListItem;
import cn.peldarel.adk.core.cache.ListImagePreloader;
import cn.peldarel.adk.core.cache.ImageSuffix;
import cn.peldarel.adk.core.util.TimeUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.LinkedList;

public class WhisperData implements ImageListItem, Serializable {

    private static final long serialVersionUID = 4827186036206688789L;
    public long wId;
    public int wType;
    public UserProfileData user;
    public String content;
    public int replyNum;
    public int remindNum;
    public int baobaoNum;
    public int isTc;
    public int interacType;
    public int isFake;
    public int tType;
    public int floor;
    public String pic_key;
    public String picUrl;
    public int videoWidth;
    public int videoHeight;
    public int videoDuration;
    public String videoUrl;
    public String videoKey;
    public String videoInfo;
    public long timeMs;
    public int timeInt;
    public long timeStamp = 0;
    public String mSelectPicUrl;
    public long picColor;
    public int mTid;
    public int hasBaobao;
    public InteractData interact;
    public int mIndex;
    public int lifeTime;
    public int stagUsedNum;

    /**
     * Marked transient, so it is never serialized and is null on a deserialized copy.
     */
    public transient Bitmap fakePic;

    public RemindCacheData mRemindCache;
    /*
      default to 0
      1, big mode
      2, remind mode, loads the user's portrait
      */
    public int mImageMode;
    public int mUniqueID;

    public int num = 0;
    public boolean isInvalidate = false;
    public String icon;
    public String mMindContent;

    public static final int MODE_SMALL = 0;
    public static final int MODE_BIG = 1;
    public static final int MODE_REMIND = 2;


    public static final int W_TYPE_NORMAL = 0;
    public static final int W_TYPE_INVITE = 1;
    public static final int W_TYPE_UNLOCK = 2;
    public static final int W_TYPE_NEARBY = 4;
    public static final int W_TYPE_VIDEO = 6;

    public WhisperData() {
        // Stamps the creation time in milliseconds, replacing the field initializer's 0.
        timeStamp = System.currentTimeMillis();
    }

    /**
     * Remind mode adds the portrait URL only when user and userBase both exist. Other modes always
     * add picUrl, even when it is null, and then add pic_key when it is non-empty. Whenever user
     * is set, in any mode, each call also starts a portrait load with the "!usmall" suffix through
     * the shared ImageLoader.
     */
    @Override
    public LinkedList<String> getImageUrls() {
        LinkedList<String> list = new LinkedList<String>();
        if (mImageMode == MODE_REMIND) {
            if (user != null && user.userBase != null) {
                list.add(user.userBase.portraitUrl);
            }
        } else {
            list.add(picUrl);
            if (TextUtils.isEmpty(pic_key) == false) {
                list.add(pic_key);
            }
        }
        if(user != null){
            // 头像预加载
            ImageLoader.getInstance().loadImage(user.userBase.portraitUrl + "!usmall", ImageConfig.largeSize, ImageConfig.defaultOptions, null);
        }
        return list;
    }

    /**
     * Mode 0 maps to suffix type 0 and mode 2 maps to type 3; mode 1 and any unknown value fall
     * through to type 1.
     */
    @Override
    public ImageSuffix getSuffixData() {
        if (mImageMode == MODE_SMALL) {
            return ListImagePreloader.suffixForType(0);
        } else if (mImageMode == MODE_REMIND) {
            return ListImagePreloader.suffixForType(3);
        } else {
            return ListImagePreloader.suffixForType(1);
        }
    }

    @Override
    public DisplayImageOptions getDispOption() {
        return null;
    }

    /**
     * Returns the deadline minus now. Each field is multiplied by 1000 as a long, so large values
     * cannot overflow int, and TimeUtil.getCurrentTime must use the same unit. For example,
     * timeInt 1000, lifeTime 60 and now 1,050,000 give 10,000 with isInvalidate false; a result of
     * exactly zero still counts as live.
     */
    public long getCountDown() {
        long dt = timeInt * 1000L + lifeTime * 1000L;
        long currentTime = TimeUtil.getCurrentTime();
        long df = dt - currentTime;
        if (df < 0) {
            isInvalidate = true;
        } else {
            isInvalidate = false;
        }
        return df;
    }
}
