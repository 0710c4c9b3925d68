/*
 * Holds shared image-loading settings: option sets that differ in memory and disk caching, pixel
 * format and blur preprocessing, plus target sizes, displayers and URL suffix pairs. The sizes are
 * built in static initializers from BaseApplication.getContext(), so the class must not load
 * before that context exists.
 */
package cn.peldarel.adk.core.cache;

import android.graphics.Bitmap;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adk.R2;
import cn.peldarel.adk.core.util.AnimUtil;
import cn.peldarel.adk.core.processor.GaussianBlurProcessor;
import cn.peldarel.adk.core.processor.StackBlurProcessor;
import cn.peldarel.adp.lib.util.ImageSelectUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class ImageConfig {

	/**
	 * Caches in memory and on disk and decodes as RGB_565, two bytes per pixel with no alpha.
	 * ListImagePreloader uses it for items without their own options.
	 */
	public static final DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.considerExifParams(true)
			.build();
	
	/**
	 * Skips the memory cache, so each display decodes again from the disk file.
	 */
	public static final DisplayImageOptions noMemoryOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(false).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.considerExifParams(true)
			.build();
	
	/**
	 * ARGB_8888 keeps alpha at four bytes per pixel, double the RGB_565 sets.
	 */
	public static final DisplayImageOptions argbOptions = new DisplayImageOptions.Builder()
	.cacheInMemory(true).cacheOnDisk(true)
	.bitmapConfig(Bitmap.Config.ARGB_8888)
	.considerExifParams(true)
	.build();
	
	/**
	 * Caches in memory only; nothing is written to disk.
	 */
	public static final DisplayImageOptions diskOnlyOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(false)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	
	/**
	 * The preprocessor blurs the decoded bitmap before it enters the memory cache, so cached
	 * copies are already blurred.
	 */
	public static final DisplayImageOptions gaussianBlurOptions = new DisplayImageOptions.Builder()
	.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
	.preProcessor(new GaussianBlurProcessor(25))
	.bitmapConfig(Bitmap.Config.ARGB_8888)
	.build();
	
	public static final DisplayImageOptions stackBlurOptions = new DisplayImageOptions.Builder()
	.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
	.preProcessor(new StackBlurProcessor(25))
	.bitmapConfig(Bitmap.Config.ARGB_8888)
	.build();
	
	/**
	 * Caches on disk as well as in memory; its settings match argbOptions.
	 */
	public static final DisplayImageOptions argbNoDiskOptions = new DisplayImageOptions.Builder()
	.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
	.bitmapConfig(Bitmap.Config.ARGB_8888)
	.build();
	
	public static final ImageSize largeSize = new ImageSize(640,960);
	public static final ImageSize thumbSize = new ImageSize(80,80);
	public static final ImageSize originalSize = new ImageSize(640,960);
	/**
	 * Both sides use the screen width, giving a square: a 1080-pixel-wide screen gives 1080 by
	 * 1080, and halfScreenSize gives 540 by 540.
	 */
	public static final ImageSize screenSize = new ImageSize(ImageSelectUtils.getScreenWidth(BaseApplication.getContext()), ImageSelectUtils.getScreenWidth(BaseApplication.getContext()));
	public static final ImageSize halfScreenSize = new ImageSize(ImageSelectUtils.getScreenWidth(BaseApplication.getContext()) /2, ImageSelectUtils.getScreenWidth(BaseApplication.getContext()) / 2);
	public static final ImageSize avatarSize = new ImageSize(100,100);
	public static final ImageSize iconSize = new ImageSize(BaseApplication.getContext().getResources().getDimensionPixelOffset(R2.dimen.default_gap_36),BaseApplication.getContext().getResources().getDimensionPixelOffset(R2.dimen.default_gap_36));
	
	/**
	 * Blurs at display time instead of at load, so the bitmap held in the caches stays sharp and
	 * only the shown copy is processed.
	 */
	private static final BitmapDisplayer gaussianBlurDisplayer = new BitmapDisplayer(){
		
		GaussianBlurProcessor processor = new GaussianBlurProcessor(25);
		
		@Override
		public void display(Bitmap bitmap, ImageAware imageAware,
				LoadedFrom loadedFrom) {
			
			Bitmap b = processor.process(bitmap);
			
			
			imageAware.setImageBitmap(b);
			
		}
	};
	
	private static final BitmapDisplayer stackBlurDisplayer = new BitmapDisplayer(){
		
		StackBlurProcessor processor = new StackBlurProcessor(25);
		
		@Override
		public void display(Bitmap bitmap, ImageAware imageAware,
				LoadedFrom loadedFrom) {
			
			Bitmap b = processor.process(bitmap);
			
			imageAware.setImageBitmap(b);
			
		}
	};
	
	private static final BitmapDisplayer fadeInDisplayer = new BitmapDisplayer(){
		
		
		@Override
		public void display(Bitmap bitmap, ImageAware imageAware,
				LoadedFrom loadedFrom) {
			imageAware.setImageBitmap(bitmap);
			// The bitmap is set before the alpha animation starts, so the view fades in already
			// holding the new image.
			AnimUtil.startAnimation(imageAware.getWrappedView(), R2.anim.alpha_show);
		}
	};
	
	/**
	 * Each pair links a type number with two URL endings, and ListImagePreloader.selectSuffix
	 * picks one by network type. ImageDiskCache stores URLs with the mid and big w endings in its
	 * big cache.
	 */
	public static ImageSuffix midSuffix = new ImageSuffix(0,"!wmid","!wmidss");
	public static ImageSuffix bigSuffix = new ImageSuffix(1, "!wbig", "!wbigss");
	public static ImageSuffix smallSuffix = new ImageSuffix(3, "!wsmall","!wsmall");
	public static ImageSuffix imSmallSuffix = new ImageSuffix(4, "!imsmall", "!imsmall");
	/**
	 * Several pairs share type 6, but ListImagePreloader.suffixForType(6) returns only
	 * imBigSuffix.
	 */
	public static ImageSuffix imBigSuffix = new ImageSuffix(6,"!imbig","!imbigss");
	public static ImageSuffix gbBigSuffix = new ImageSuffix(6,"!gbbig","!gbbigss");
	public static ImageSuffix midUserSuffix = new ImageSuffix(6,"!umid","!umid");
	public static ImageSuffix bigUserSuffix = new ImageSuffix(6,"!ubig","!ubig");
	public static ImageSuffix smallUserSuffix = new ImageSuffix(6,"!usmall","!usmall");
}
