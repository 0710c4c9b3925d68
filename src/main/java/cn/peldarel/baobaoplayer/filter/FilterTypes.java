package cn.peldarel.baobaoplayer.filter;

import cn.peldarel.baobaoplayer.filter.helper.MagicFilterType;

/**
 * The filters the edit screen lists, in order; the first one starts selected.
 */
public class FilterTypes {

    public static final MagicFilterType[] types = MagicFilterType.values();
}
