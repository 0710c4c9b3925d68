/*
 * Describes one upload: local path, server key, duration, flag, and a generated id returned as
 * Long.
 */
package cn.peldarel.baobaoplayer.upload;

import cn.peldarel.adp.framework.UniqueIdGenerator;

public class UploadItem {

    public String path;
    public String key;
    public int duration;
    public int flag;
    private int id = UniqueIdGenerator.getInstance().nextId();

    public Long getId() {
        return (long) id;
    }
}
