/*
 * Version block of sys/init data, passed to UpdateChecker.checkUpdate by SyncService.
 */
package cn.peldarel.sweetcone.sync.data;

import java.io.Serializable;

public class VersionData implements Serializable {
    public int hasUpdate;
    public String latestVersion;
    public String versionAddr;
    public String versionDesc;
    public int showUpdate;
}
