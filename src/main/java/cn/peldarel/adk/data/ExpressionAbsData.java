/*
 * Serializable expression pack summary that acts as an image-list item, exposing only icon as its
 * image with the small suffix and the default display options.
 */
package cn.peldarel.adk.data;

import cn.peldarel.adk.core.cache.ImageConfig;
import cn.peldarel.adk.core.cache.ImageListItem;
import cn.peldarel.adk.core.cache.ImageSuffix;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.Serializable;
import java.util.LinkedList;

public class ExpressionAbsData implements ImageListItem, Serializable {
    public String expression;
    public String exprName;
    public String icon;
    public String inactiveIcon;
    public String activeIcon;
    public String downloadPicUrl;
    public int canDownload;
    public boolean hasDownLoad;
    public int isNew;

    @Override
    public LinkedList<String> getImageUrls() {
        // The list always holds one entry, even when icon is null.
        LinkedList<String> urls = new LinkedList<String>();
        urls.add(icon);
        return urls;
    }

    @Override
    public ImageSuffix getSuffixData() {
        return ImageConfig.smallSuffix;
    }

    @Override
    public DisplayImageOptions getDispOption() {
        return ImageConfig.defaultOptions;
    }
}
