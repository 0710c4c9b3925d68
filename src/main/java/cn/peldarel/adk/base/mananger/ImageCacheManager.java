package cn.peldarel.adk.base.mananger;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

/**
 * Holds the one memory cache of decoded images; the image loader is configured with it, so
 * clearing it frees the loader's images too.
 */
public class ImageCacheManager {
    private static ImageCacheManager instance;
    private final MemoryCache memoryCache;

    private ImageCacheManager() {
        // An eighth of the heap, as the image loader's own default does.
        memoryCache = new LruMemoryCache((int) (Runtime.getRuntime().maxMemory() / 8));
    }

    public static synchronized ImageCacheManager getInstance() {
        if (instance == null) {
            instance = new ImageCacheManager();
        }
        return instance;
    }

    public MemoryCache getMemoryCache() {
        return memoryCache;
    }
}
