/*
 * Sets up the application process. onCreate stores the static context first, then appends the
 * version name to the channel cache key. Only in the main process does it go on to configure
 * analytics, managers, location, the image loader and statistics. isMainProcess caches its answer
 * after one lookup in the running-process list. getChannelName reads the channel from a marker
 * entry in the installed apk and stores it in ConfigManager, so the zip is scanned once per key.
 * The memory cache given to the image loader is the same one that releaseMemory clears.
 */
package cn.peldarel.adk;

import android.app.ActivityManager;
import android.content.Context;

import cn.peldarel.adk.base.mananger.AppForegroundManager;
import cn.peldarel.adk.base.mananger.DeviceIdManager;
import cn.peldarel.adk.base.mananger.ImageCacheManager;
import cn.peldarel.adk.base.mananger.LocationManager;
import cn.peldarel.adk.base.mananger.VersionManager;
import cn.peldarel.adk.core.cache.CdpImageDownloader;
import cn.peldarel.adk.core.cache.ImageDiskCache;
import cn.peldarel.adk.core.cache.SuffixFileNameGenerator;
import cn.peldarel.adk.core.frameworkData.FrameworkDataManager;
import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.adk.core.config.ConfigManager;
import cn.peldarel.adk.core.statistics.StatisticsManager;
import cn.peldarel.adp.base.AdpBaseApplication;
import cn.peldarel.adp.lib.image.BitmapImageDecoder;
import cn.peldarel.adp.lib.util.LogUtil;
import cn.peldarel.baobao.config.AppConfig;
import cn.peldarel.baobao.ndkadapter.NDKAdapterInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class BaseApplication extends AdpBaseApplication {
    public BaseApplication() {
    }

    public static Context getContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig.init(this);
        // Must run before isMainProcess and VersionManager, which read getContext(), and
        // appContext is only set inside initBase.
        initBase();
        // After this line the ConfigManager key is "new_channel_" plus the version name, so a new
        // version scans the apk again; a getChannelName call made before this line would use the
        // bare prefix.
        channelPrefix = channelPrefix +VersionManager.getInstance().getVersionInfo().getVersonName();
        // Secondary processes skip all library setup below.
        if (isMainProcess()) {
            initLibraries();
        }
    }

    /**
     * Protected so subclasses can extend the base setup; it must keep setting appContext, because
     * getContext depends on it.
     */
    protected void initBase() {
        initNativeContext(this);
    }

    protected void initLibraries() {
        String mChannelName = getChannelName(this);
        // The analytics channel is left unset when no marker entry was found and the name is
        // empty.
        if (StringUtils.isNotEmpty(mChannelName)) {
            AnalyticsConfig.setChannel(mChannelName);
        }
        initManagers();
        FrameworkDataManager.init();
        LocationManager.getInstance().requestLocation();
        initImageLoader(getApplicationContext());
        MobclickAgent.openActivityDurationTrack(false);
        StatisticsManager.init();
    }

    private void initNativeContext(Context context) {
        // appContext is inherited and static; getContext returns it from here on.
        appContext = this;
        NDKAdapterInterface.sharedInstance();
    }

    private void initManagers() {
        DeviceIdManager.init();
        // Every activity's start and pause tell AppForegroundManager the top activity.
        registerActivityLifecycleCallbacks(AppForegroundManager.getInstance());
    }

    @Override
    public void onLowMemory() {
        releaseMemory();
        super.onLowMemory();
    }

    /**
     * Clears the same memory cache that initImageLoader hands to ImageLoader, so decoded images
     * held by the loader are dropped too.
     */
    @Override
    public void releaseMemory() {
        super.releaseMemory();
        ImageCacheManager.getInstance().getMemoryCache().clear();
        // Only a request to the runtime; collection is not guaranteed.
        Runtime.getRuntime().gc();
    }

    public static void setInitialized(boolean initialized) {
        BaseApplication.initialized = initialized;
    }

    protected static boolean initialized = false;

    /**
     * Null means not yet determined; once set, later calls return it without querying
     * ActivityManager.
     */
    protected static Boolean mainProcessCache = null;

    // The process counts as the main one when its name equals the package name
    public static boolean isMainProcess() {
        if (mainProcessCache != null) {
            return mainProcessCache.booleanValue();
        }

        ActivityManager am = ((ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE));
        // Falls back to true without caching, so the next call queries again.
        if (am == null) {
            return true;
        }

        List processInfos = am.getRunningAppProcesses();
        int mypid = android.os.Process.myPid();
        if (processInfos != null) {
            // Cached as false before the search, so a pid that is not found, or a name mismatch,
            // leaves false cached.
            mainProcessCache = Boolean.valueOf(false);
            for (int i = 0; i < processInfos.size(); i++) {
                if (((ActivityManager.RunningAppProcessInfo) processInfos.get(i)).pid == mypid) {
                    String mainProcessName = getContext().getPackageName();
                    String processName = ((ActivityManager.RunningAppProcessInfo) processInfos.get(i)).processName;
                    LogUtil.i("isMainProgress:processName=" + processName + "|packageName=" + mainProcessName);
                    // Case-insensitive match, so a process named "pkg:remote" for package "pkg" is
                    // not the main one.
                    if ((processName != null) && (processName.equalsIgnoreCase(mainProcessName))) {
                        mainProcessCache = Boolean.valueOf(true);
                        return true;
                    }
                    return false;
                }
            }

        } else {

            // A null process list also counts as the main process and is not cached.
            return true;
        }
        return false;
    }

    /**
     * Uses 4 threads at priority 3 and LIFO order, so the most recently queued image loads first.
     * The disk cache takes sizes of 5 MB and 10 MB, and the memory cache is the shared one from
     * ImageCacheManager.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).threadPriority(3)
                .tasksProcessingOrder(QueueProcessingType.LIFO).threadPoolSize(4)
                .discCache(new ImageDiskCache(new SuffixFileNameGenerator(), 5 * 1024 * 1024, 10 * 1024 * 1024))
                .memoryCache(ImageCacheManager.getInstance().getMemoryCache())
                .imageDecoder(new BitmapImageDecoder(false))
                .imageDownloader(new CdpImageDownloader(context))
                .build();
        ImageLoader.getInstance().init(config);
    }

    private static String channelPrefix = "new_channel_";

    // The channel is taken from a marker entry inside the apk and cached per version
    public static String getChannelName(Context context) {
        // A stored empty string is non-null, so a failed or markerless scan is not repeated for
        // the same key.
        String channel = ConfigManager.get( channelPrefix, null);
        if (channel == null) {
            String sourceDir = context.getApplicationInfo().sourceDir;
            String str_channel = "";
            ZipFile zipfile = null;
            try {
                zipfile = new ZipFile(sourceDir);
                Enumeration e = zipfile.entries();
                for (; e.hasMoreElements(); ) {
                    String entryName = ((ZipEntry) e.nextElement()).getName();
                    // The first matching entry in zip order wins, either at the apk root or under
                    // META-INF; "META-INF/bb_channel_abc" gives "abc".
                    if (entryName.startsWith("bb_channel_")) {
                        str_channel = entryName.replaceFirst("bb_channel_", "");
                        break;
                    }
                    if (entryName.startsWith("META-INF/bb_channel_")) {
                        str_channel = entryName.replaceFirst("META-INF/bb_channel_", "");
                        break;
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (zipfile != null)
                        zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            LogUtil.i("channel_name===" + str_channel);
            ConfigManager.put(channelPrefix, str_channel);
            return str_channel;
        }
        return channel;
    }
}
