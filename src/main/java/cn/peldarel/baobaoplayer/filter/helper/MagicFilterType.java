package cn.peldarel.baobaoplayer.filter.helper;

/**
 * The filters a clip can be shown and exported with.
 */
public enum MagicFilterType {
    NONE,
    WARM,
    COOL,
    GRAY
}
