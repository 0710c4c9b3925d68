package cn.peldarel.baobaoplayer.filter.helper;

import cn.peldarel.baobaoplayer.filter.base.gl.MagicFilter;

public class FilterFactory {

    /**
     * NONE needs no filter and gives null.
     */
    public static MagicFilter createFilter(MagicFilterType type) {
        return type == MagicFilterType.NONE ? null : new MagicFilter();
    }
}
