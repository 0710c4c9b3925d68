/*
 * Share block of sys/init data, copied into ShareStore.sysInitData by SyncService.
 */
package cn.peldarel.sweetcone.sync.data;

import cn.peldarel.sweetcone.data.ShareDesc;

import java.io.Serializable;

public class ShareSysInitData implements Serializable {

    public String url;
    public ShareDesc shareDesc;
}
