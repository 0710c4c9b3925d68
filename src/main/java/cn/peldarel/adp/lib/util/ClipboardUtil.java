/*
 * Puts plain text on the system clipboard through the application-wide context, replacing the
 * current primary clip; the clip has no label.
 */
package cn.peldarel.adp.lib.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import cn.peldarel.adp.base.AdpApplication;

public class ClipboardUtil {

    public static void copyText(String text) {
        ClipboardManager cm = (ClipboardManager) AdpApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
