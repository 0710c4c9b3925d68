/*
 * Decides whether to prompt the user about a newer app version described by server-provided
 * VersionData and, if so, opens UpdateDialog. checkUpdate reads the installed version name from
 * VersionManager and compares it with latestVersion through isNewerVersion. The immediate path
 * needs both the hasUpdate and showUpdate flags and ignores any throttle. The regular path allows
 * at most one prompt per 24 hours, using a timestamp it stores in ConfigManager under
 * "update_show_time".
 */
package cn.peldarel.baobao.update;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adk.base.mananger.VersionManager;
import cn.peldarel.adk.core.config.ConfigManager;
import cn.peldarel.adk.core.data.VersionInfo;
import cn.peldarel.sweetcone.sync.data.VersionData;

public class UpdateChecker {

    /**
     * Created on the first getInstance call and then reused; the class keeps no other state.
     */
    private static UpdateChecker instance = null;
    
    private UpdateChecker(){}

    public static UpdateChecker getInstance() {
        if(instance == null) {
            instance = new UpdateChecker();
        }
        return instance;
    }

    /**
     * 检查更新信息
     * @param updateImm 立刻更新
     */
    public boolean checkUpdate(boolean updateImm, VersionData versionData) {
        // Stays false unless UpdateDialog.show is reached, so false covers null data, missing
        // version info, a throttled prompt, disabled flags and a version that is not newer.
        boolean hasUpdate = false;
        if(versionData != null) {
            long showTime = ConfigManager.getLong("update_show_time");
            VersionInfo info = VersionManager.getInstance().getVersionInfo();
            if(info != null) {
                String currentVersion = info.getVersonName();
                String latestVersion = versionData.latestVersion;
                // The immediate path does not write "update_show_time", so it never delays later
                // automatic prompts.
                if(updateImm) {
                    if(versionData.hasUpdate != 0 && versionData.showUpdate != 0) {
                        if(isNewerVersion(currentVersion,latestVersion)) {
                            UpdateDialog.show(BaseApplication.getContext(),versionData);
                            hasUpdate = true;
                        }
                    }
                } else {
                    // 24 * 3600 * 1000 = 86,400,000 ms, which fits in an int; a prompt shown 10
                    // hours ago gives a difference under that and returns false before any version
                    // check.
                    if(System.currentTimeMillis() - showTime < 24 * 3600 * 1000) {
                        return false;
                    }
                    if(versionData.showUpdate != 0) {
                        if(isNewerVersion(currentVersion,latestVersion)) {
                            UpdateDialog.show(BaseApplication.getContext(),versionData);
                            // The time is saved only after the dialog is launched, so skipped or
                            // failed checks do not restart the 24-hour window.
                            ConfigManager.saveLong("update_show_time", System.currentTimeMillis());
                            hasUpdate = true;
                        }
                    }
               }
            }
            
        }
        return hasUpdate;
    }
    
    /**
     * Compares dot-separated integer parts from left to right and treats a missing part as 0:
     * "1.2" to "1.10" compares 2 with 10 and returns true, while "1.0" to "1" ends equal and
     * returns false. A non-numeric part or a null argument throws, which is caught and also gives
     * false.
     */
    public static boolean isNewerVersion(String oldVersion, String newVersion) {

        try {

            // split takes a regular expression, so the dot is escaped to split on a literal
            // period.
            String oldVs[] = oldVersion.split("\\.");
            String newVs[] = newVersion.split("\\.");
            int oldVi, newVi;
            int length = Math.max(oldVs.length, newVs.length);
            for (int i = 0; i < length; i++) {

                if (i >= newVs.length) {

                    newVi = 0;

                } else {

                    newVi = Integer.parseInt(newVs[i]);

                }

                if (i >= oldVs.length) {

                    oldVi = 0;

                } else {

                    oldVi = Integer.parseInt(oldVs[i]);

                }

                if (newVi > oldVi) {

                    return true;

                } else if (newVi < oldVi) {

                    return false;

                }
            }
            // Every part matched, so the versions are equal and the new one is not counted as
            // newer.
            return false;

        } catch (Exception ex) {
            ex.printStackTrace();

            return false;
        }
    }
    
}
