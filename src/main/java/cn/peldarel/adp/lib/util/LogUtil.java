/*
 * Wraps android.util.Log so every message goes under one tag at debug, info, verbose or error
 * level. The long-named methods forward to the short ones. The three-argument forms put the class
 * and method name in front of the message.
 */
package cn.peldarel.adp.lib.util;

import android.util.Log;

/** Logcat output under the tag "adp". */
public class LogUtil {
    private static final String TAG = "adp";

    public static void log(String msg) {
        // String.valueOf makes a null message print as the text "null".
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String className, String method, String msg) {
        // The output reads "Class.method: msg". Any null part prints as "null" through string
        // concatenation.
        Log.d(TAG, className + "." + method + ": " + msg);
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        d(msg);
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        i(msg);
    }

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void verbose(String msg) {
        v(msg);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        e(msg);
    }

    public static void error(String className, String method, String msg) {
        Log.e(TAG, className + "." + method + ": " + msg);
    }
}
