package cn.peldarel.sweetcone;

import com.hudongdianjing.liao.R;

/**
 * The attribute sets of the app's own list-item widgets, in the order their readers index them.
 */
public class AppResources {

    public static class Styleable {
        /** 0 icon, 1 title, 2 summary, 3 arrow shown. */
        public static final int[] profileSettingItem = {R.attr.settingIcon, R.attr.settingTitle,
                R.attr.settingSummary, R.attr.showArrow};
        /** 0 key text, 1 value text, 2 enabled, 3 arrow shown. */
        public static final int[] CommonTextItem = {R.attr.key_text, R.attr.value_text,
                R.attr.enabled, R.attr.arrow_visible};
    }
}
