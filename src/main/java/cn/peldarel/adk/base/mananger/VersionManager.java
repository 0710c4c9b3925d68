/*
 * Lazily reads the app's version name and code from PackageManager, along with the "api_version"
 * and "build_version" meta-data entries, into a VersionInfo. The result is kept in the singleton
 * and returned on later calls.
 */
package cn.peldarel.adk.base.mananger;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adk.core.data.VersionInfo;

public class VersionManager {

    private static VersionManager instance = null;

    private VersionManager() {

    }

    public static VersionManager getInstance() {
        if (instance == null) {
            instance = new VersionManager();
        }
        return instance;
    }

    private VersionInfo versionInfo;

    public VersionInfo getVersionInfo() {
        VersionInfo versionData = null;
        // Once versionInfo is set, later calls return it without querying PackageManager again.
        if (this.versionInfo != null) {
            return this.versionInfo;
        }
        PackageManager packageManager = BaseApplication.getContext().getPackageManager();
        this.versionInfo = new VersionInfo();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    BaseApplication.getContext().getPackageName(), 0);
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageInfo.packageName,
                    PackageManager.GET_META_DATA);
            this.versionInfo.setVersonName(packageInfo.versionName);
            this.versionInfo.setVersonCode(packageInfo.versionCode);
            // Reading with GET_META_DATA makes the manifest's meta-data bundle available for these
            // two keys.
            this.versionInfo.setInnerVersionName(applicationInfo.metaData.getString("api_version"));
            this.versionInfo.buildVersion=applicationInfo.metaData.getString("build_version");
            versionData = this.versionInfo;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionData;
    }
}
