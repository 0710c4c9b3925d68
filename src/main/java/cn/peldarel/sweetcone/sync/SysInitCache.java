/*
 * Keeps the last sys/init data in memory and, as JSON under sysinit_key, in the DbCacheManager
 * cache. The eager singleton loads it in the constructor and falls back to an empty SysInitData,
 * so getData never returns null.
 */
package cn.peldarel.sweetcone.sync;

import cn.peldarel.adk.core.dbcache.DbCacheManager;
import cn.peldarel.adp.lib.util.JsonUtil;
import cn.peldarel.sweetcone.sync.data.SysInitData;

public class SysInitCache {

    private SysInitData data;
    private static SysInitCache instance = new SysInitCache();
    public static SysInitCache getInstance() {
        return instance;
    }

    private SysInitCache() {
        super();

        try {
            Object obj = DbCacheManager.getInstance().getCache().get(
                    "sysinit_key");
            if (obj != null) {
                data = (SysInitData) JsonUtil.fromJson((String) obj, SysInitData.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (data == null) {
            data = new SysInitData();
        }
    }

    public SysInitData getData() {
        return data == null ? new SysInitData() : data;
    }

    /**
     * Each call starts its own thread, so getData returns the previous value until that thread
     * runs. Null is stored as an empty SysInitData.
     */
    public void setData(final SysInitData sysInitData) {
        new Thread(new Runnable() {
            public void run() {
                if (sysInitData == null) {
                    saveData(new SysInitData());
                } else {
                    saveData(sysInitData);
                }
            }
        }).start();
    }

    private void saveData(SysInitData sysInitData) {
        data = sysInitData;
        String json = JsonUtil.toJson(data);
        // Memory is updated even when serialization yields null; only the persisted copy is
        // skipped.
        if (json != null) {
            DbCacheManager.getInstance().getCache().put(
                    "sysinit_key", json);
        }
    }

}
