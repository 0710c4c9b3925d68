/*
 * Both methods lock the class, so concurrent first calls create one thread, and getWorkerThread
 * waits until that thread is ready; before initWorkerThread it returns null.
 */
package io.agora.openvcall;

import android.content.Context;

import io.agora.openvcall.model.WorkerThread;

/**
 * Holds the one call-engine worker thread of the process.
 */
public class AGApplication {

    private static WorkerThread mWorkerThread;

    public static synchronized void initWorkerThread(Context context) {
        if (mWorkerThread == null) {
            mWorkerThread = new WorkerThread(context);
            mWorkerThread.start();
            // Blocks until the thread has its handler, so calls made right after can post to it.
            mWorkerThread.waitForReady();
        }
    }

    public static synchronized WorkerThread getWorkerThread() {
        return mWorkerThread;
    }
}
