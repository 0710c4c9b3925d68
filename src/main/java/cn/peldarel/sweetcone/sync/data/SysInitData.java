/*
 * Payload of a sys/init response, cached by SysInitCache and applied by SyncService. In a new
 * instance switchConfig, appConfig, conf and version start non-null, while share and zroomTag
 * start null.
 */
package cn.peldarel.sweetcone.sync.data;

import cn.peldarel.adk.data.ConfData;

import java.io.Serializable;
import java.util.LinkedList;

public class SysInitData implements Serializable {
    public int statusPollingTime;
    public int zmsgPollingTime;
    public int waitPollingTime;
    public int chatMsgPollingTime;
    public ShareSysInitData share;
    public SwitchConfig switchConfig = new SwitchConfig();

    public AppConfigData appConfig = new AppConfigData();
    public ConfData conf = new ConfData();
    public VersionData version = new VersionData();
    public LinkedList<ZoomTag> zroomTag;
    public int needReg;
}
