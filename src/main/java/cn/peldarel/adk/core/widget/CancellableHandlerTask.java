/*
 * Holds a main-thread Handler and a cancelled flag; cancel() sets the flag and drops any queued
 * messages with what 1.
 */
package cn.peldarel.adk.core.widget;

import android.os.Handler;
import android.os.Looper;

public abstract class CancellableHandlerTask {
    private Handler handler = new Handler(Looper.getMainLooper());

    private boolean cancelled = false;

    public final void cancel() {
        cancelled = true;
        handler.removeMessages(1);
    }
}
