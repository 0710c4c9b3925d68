/*
 * Holds process-wide share data in two public static fields, which stay null until some caller
 * assigns them.
 */
package cn.peldarel.baobao.share;

import cn.peldarel.adk.data.ShareSyncData;
import cn.peldarel.sweetcone.sync.data.ShareSysInitData;

public class ShareStore {
    @Deprecated
    public static ShareSyncData syncData = null;
    public static ShareSysInitData sysInitData = null;
}
