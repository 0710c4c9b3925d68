/*
 * Hands the context and view to ImageSelectUtils.showSoftKeyboard and adds nothing else.
 */
package cn.peldarel.adp.lib.util;

import android.content.Context;
import android.view.View;

public class KeyboardUtil {

    public static void showKeyboard(Context context, View view) {
        ImageSelectUtils.showSoftKeyboard(context, view);
    }
}
