package cn.peldarel.baobaoplayer.filter.model;

import cn.peldarel.baobaoplayer.filter.helper.MagicFilterType;

/**
 * One entry of the edit screen's filter list.
 */
public class FilterInfo {

    public MagicFilterType type;

    public int iconRes;

    public String name;

    public boolean selected;
}
