package cn.peldarel.adk.core.statistics;

import cn.peldarel.adk.BaseApplication;

import com.umeng.analytics.MobclickAgent;

/**
 * Analytics at start: one app-start event per launch of the main process.
 */
public class StatisticsManager {

    public static void init() {
        MobclickAgent.onEvent(BaseApplication.getContext(), "app_start");
    }
}
