/*
 * Closes a Closeable without throwing; null is ignored and any exception swallowed.
 */
package cn.peldarel.adk.core.util;

import java.io.Closeable;

public class IOUtil {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
            }
        }
    }
}
