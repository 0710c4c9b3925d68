/*
 * Serializable downloadable font entry that offers its preview picture URL as an image-list item;
 * mState tracks download progress with the three STATE constants.
 */
package cn.peldarel.adk.data;

import cn.peldarel.adk.core.cache.ImageListItem;
import cn.peldarel.adk.core.cache.ImageSuffix;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.Serializable;
import java.util.LinkedList;

public class FontData implements ImageListItem, Serializable{

    private static final long serialVersionUID = 8199786530746605322L;

    public static final int STATE_UN_DOWNLOAD = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_HAS_DOWNLOADED = 2;


    public String fileName;
    public String fileUrl;
    public String fileMd5;
    public String fileNamePicUrl;
    public String filePostScriptName;

    /**
     * New entries start as not yet downloaded.
     */
    public int mState = STATE_UN_DOWNLOAD;

    @Override
    public LinkedList<String> getImageUrls() {
        LinkedList<String> urls = new LinkedList<String>();
        urls.add(fileNamePicUrl);
        return urls;
    }

    /**
     * No suffix is applied, and getDispOption likewise returns null.
     */
    @Override
    public ImageSuffix getSuffixData() {
        return null;
    }

    @Override
    public DisplayImageOptions getDispOption() {
        return null;
    }

}
