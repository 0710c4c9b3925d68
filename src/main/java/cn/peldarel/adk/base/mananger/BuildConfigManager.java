/*
 * Lazily created singleton that builds one BuildConfigInfo holding three fixed app id and key
 * strings and returns that same object on later calls.
 */
package cn.peldarel.adk.base.mananger;

import cn.peldarel.adk.data.BuildConfigInfo;

public class BuildConfigManager {
    private String appVersion;
    private BuildConfigInfo buildConfigInfo;
    private static BuildConfigManager instance;

    private BuildConfigManager() {
    }

    public static BuildConfigManager getInstance() {
        if (instance == null) {
            instance = new BuildConfigManager();
        }
        return instance;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public BuildConfigInfo getBuildConfigInfo() {
        // Later calls return the first object unchanged, so changes a caller makes to it are seen
        // by every later caller.
        if (buildConfigInfo != null) {
            return buildConfigInfo;
        }
        buildConfigInfo = new BuildConfigInfo();
        buildConfigInfo.qqAppId = "YOUR_QQ_APP_ID";
        buildConfigInfo.weixinAppId = "YOUR_WEIXIN_APP_ID";
        buildConfigInfo.weiboApiKey = "YOUR_WEIBO_API_KEY";
        return buildConfigInfo;
    }
}
