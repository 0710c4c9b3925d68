package cn.peldarel.adk.core.frameworkData;

import android.content.IntentFilter;
import android.net.ConnectivityManager;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adk.NetworkChangeReceiver;

/**
 * Feeds the framework the data it keeps about the device: network changes reach it through
 * NetworkChangeReceiver, which only a registration made at run time receives.
 */
public class FrameworkDataManager {

    public static void init() {
        BaseApplication.getContext().registerReceiver(new NetworkChangeReceiver(),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
