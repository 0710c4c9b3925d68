/*
 * Maps each MagicFilterType to its thumbnail drawable and its name string, using the enum's
 * ordinal as the array index.
 */
package cn.peldarel.baobaoplayer.filter.resource;

import cn.peldarel.baobaoplayer.R;
import cn.peldarel.baobaoplayer.filter.helper.MagicFilterType;

/**
 * Thumbnail and name of each filter, in the order of MagicFilterType.
 */
public class FilterResources {

    /**
     * Both arrays need one entry per enum constant, in declaration order. For example, COOL has
     * ordinal 2 and gets index 2, and a constant without an entry throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] ICONS = {
            R.drawable.filter_thumb_none,
            R.drawable.filter_thumb_warm,
            R.drawable.filter_thumb_cool,
            R.drawable.filter_thumb_gray,
    };

    private static final int[] NAMES = {
            R.string.filter_none,
            R.string.filter_warm,
            R.string.filter_cool,
            R.string.filter_gray,
    };

    public static int getIconRes(MagicFilterType type) {
        return ICONS[type.ordinal()];
    }

    public static int getNameRes(MagicFilterType type) {
        return NAMES[type.ordinal()];
    }
}
