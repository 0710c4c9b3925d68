/*
 * Passes the context to ImageSelectUtils.getScreenWidth and returns its result.
 */
package cn.peldarel.adp.lib.util;

import android.content.Context;

public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return ImageSelectUtils.getScreenWidth(context);
    }
}
