/*
 * Splits the image disk cache into two size-limited LRU caches under the app root directory, one
 * for big images and one for small. Every lookup, save and removal is routed by the URL's suffix,
 * and entries are keyed by the MD5 of the URL rather than the URL itself.
 */
package cn.peldarel.adk.core.cache;

import android.graphics.Bitmap;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adk.core.config.ApiConfig;
import cn.peldarel.adk.core.util.Md5Util;
import cn.peldarel.adk.core.util.StringUtils;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ImageDiskCache implements DiskCache {
	
	private LruDiskCache bigCache;
	private LruDiskCache smallCache;
	
	
	/**
	 * The limits become each LruDiskCache's maximum size in bytes. If creating either cache
	 * throws, the error is only printed and that field stays null.
	 */
	public ImageDiskCache(FileNameGenerator fileNameGenerator, int bigLimit,int smallLimit) {
		File bcacheDir = StorageUtils.getOwnCacheDirectory(BaseApplication.getContext(), ApiConfig.getRootDir()+"/image/big");
		File scacheDir = StorageUtils.getOwnCacheDirectory(BaseApplication.getContext(), ApiConfig.getRootDir()+"/image/small");
		try {
			bigCache = new LruDiskCache(bcacheDir, fileNameGenerator, bigLimit);
			smallCache = new LruDiskCache(scacheDir, fileNameGenerator, smallLimit);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public File getDirectory() {
		// Only the big cache's directory is reported.
		return bigCache.getDirectory();
	}

	@Override
	public File get(String url) {
		File file = null;
        // A null or empty URL returns null without touching either cache; save and remove have no
        // such check.
        if (StringUtils.isNotEmpty(url)) {
        	DiskCache dc = selectCache(url);
        	if(dc != null)
        		file = dc.get(Md5Util.toMd5(url.getBytes()));
        }
        return file;
	}

	@Override
	public boolean save(String url, InputStream in, IoUtils.CopyListener listener)
			throws IOException {
		String path = Md5Util.toMd5(url.getBytes());
		DiskCache dc = selectCache(url);
		return dc.save(path, in, listener);
	}

	@Override
	public boolean save(String url, Bitmap bmp) throws IOException {
		String path = Md5Util.toMd5(url.getBytes());
		DiskCache dc = selectCache(url);
		return dc.save(path, bmp);
	}

	@Override
	public boolean remove(String url) {
		String path = Md5Util.toMd5(url.getBytes());
		DiskCache dc = selectCache(url);
		return dc.remove(path);
	}

	@Override
	public void close() {
		bigCache.close();
		smallCache.close();
	}

	@Override
	public void clear() {
		bigCache.clear();
		smallCache.clear();
	}
	
	/**
	 * 根据url的后缀，选择存到大图缓存下面还是小图
	 */
	private DiskCache selectCache(String url){
		if(url.endsWith("!wbigss") || url.endsWith("!wbig") || url.endsWith("!wmid") || url.endsWith("!wmidss")){
			return bigCache;
		}
		return smallCache;
	}

}
