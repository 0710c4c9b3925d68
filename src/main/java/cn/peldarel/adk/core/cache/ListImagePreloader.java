/*
 * Preloads images for list rows, from the first visible row onward, through the shared
 * ImageLoader. It then passes the network type it read to every BBImageView in the list through
 * lastNetType and refreshes each one. The Handler is built at class load, so the class must first
 * be used on a thread with a Looper.
 */
package cn.peldarel.adk.core.cache;

import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import cn.peldarel.adk.core.util.AnimUtil;
import cn.peldarel.adk.core.util.AnimUtil.ViewNetUpdater;
import cn.peldarel.adk.core.widget.BBImageView;
import cn.peldarel.adp.lib.util.BdNetUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.LinkedList;

public class ListImagePreloader {
	
	//use universal-image-loader configured ImageLoader instance
	private static ImageLoader imageLoader = ImageLoader.getInstance();
	private static Handler handler = new Handler();
	
	public static int preloadCount = 0;
	private static HashMap<String, Object> urlCache = new HashMap<String, Object>(5);
	
	private static BdNetUtil.NetTpyeEnmu lastNetType = null;
	
	public static void schedulePreload(final ListView list){
		// Runs 100 ms later on the handler's thread, with defaultOptions for items that give none.
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				preloadListImages(list, ImageConfig.defaultOptions);
			}}, 100);
	}
	
	public static void preloadListImages(ListView list, DisplayImageOptions options) {
		if(list == null || list.getAdapter() == null){
			return;
		}
		
		int firstVisible = list.getFirstVisiblePosition();
		int lastVisible = list.getLastVisiblePosition();
		int preloadedCount = 0;
		int visibleCount = 0;
		int afterCount = 0;
		
		BdNetUtil.NetTpyeEnmu netType = BdNetUtil.getNetType();
		
		
		String url = null;
		DisplayImageOptions opt = null;

		// preloadedCount stays zero until the last visible row is reached, and afterCount only
		// grows past it, so every visible row is walked before the budget applies.
		while (firstVisible < list.getAdapter().getCount()
				&& afterCount <= preloadedCount) {
			Object item = list.getAdapter().getItem(firstVisible);
			if(item !=null && item instanceof ImageListItem){
				ImageSuffix data = ((ImageListItem)item).getSuffixData();
				LinkedList<String> urls = ((ImageListItem)item).getImageUrls();
				DisplayImageOptions itemOpt = ((ImageListItem)item).getDispOption();
				if(itemOpt == null){
					itemOpt = options;
				}
				String suffix = selectSuffix(data, netType);
				if(urls != null && urls.size()!=0){
					for(String u: urls){
						if(u!=null && u.length()!=0){
							if(suffix != null && u.startsWith("http")){
								u= u+suffix;
							}
							if(firstVisible <= lastVisible){
								visibleCount++;
							}else{
								afterCount++;
							}
							// the first url is held back and loaded after all the others
							if(url == null){
								url = u;
								opt = itemOpt;
							}else{
								// A null listener means the image is only fetched into the caches,
								// decoded toward largeSize.
								imageLoader.loadImage(u, ImageConfig.largeSize, itemOpt,null);
							}
							
						}
					}
					if(firstVisible == lastVisible){
						// Sets the budget of URLs below the screen: with 4 visible URLs it is 6 on
						// WiFi and 2 otherwise. The loop stops once afterCount exceeds it, checked
						// per row, and if the last visible row has no URLs the budget stays 0.
						preloadedCount = (netType == BdNetUtil.NetTpyeEnmu.WIFI ? (int)(visibleCount*1.5f) : (int)(visibleCount*0.6f));
					}
				}
			}
			firstVisible++;
		}
		if(url != null){
			imageLoader.loadImage(url, ImageConfig.largeSize, opt,null);
		}
		lastNetType = netType;
		AnimUtil.traverseViews(list, viewRefresher);
	}
	
	private static ViewNetUpdater viewRefresher = new ViewNetUpdater(){

		@Override
		public void update(View view) {
			if(view instanceof BBImageView){
				((BBImageView) view).setNet(lastNetType);
				((BBImageView) view).refresh();
			}
		}};
	
	public static ImageSuffix suffixForType(int type){
		ImageSuffix suffix = null;
		switch(type){
		case 0:
			suffix = ImageConfig.midSuffix;
			break;
		case 1:
		// Types 1 and 7 share bigSuffix; any type not listed returns null, so no suffix is
		// appended.
		case 7:
			suffix = ImageConfig.bigSuffix;
			break;
		case 3:
			suffix = ImageConfig.smallSuffix;
			break;
		case 6:
			suffix = ImageConfig.imBigSuffix;
			break;
		case 4:
			suffix = ImageConfig.imSmallSuffix;
			break;
		}
		return suffix;
	}
	
	public static String selectSuffix(ImageSuffix data, BdNetUtil.NetTpyeEnmu type){
		if(data == null){
			return null;
		}
		// Any type other than WIFI, null included, picks the mobile suffix.
		return type == BdNetUtil.NetTpyeEnmu.WIFI? data.wifiSuffix:data.mobileSuffix;
	}
}
