/*
 * Lets list preloading read an item's image URLs, suffix pair and display options.
 */
package cn.peldarel.adk.core.cache;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.LinkedList;

public interface ImageListItem {

	public LinkedList<String> getImageUrls();

	public ImageSuffix getSuffixData();

	public DisplayImageOptions getDispOption();

}
