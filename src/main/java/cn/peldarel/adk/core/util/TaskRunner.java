package cn.peldarel.adk.core.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs a callback's background part on a worker thread and hands its result to the post part on
 * the main thread.
 */
public class TaskRunner {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The background part is doInBackground (or call), its result goes to onPostExecute (or
     * onResult).
     */
    public static abstract class TaskCallback {
        public Object doInBackground() {
            return call();
        }

        public void onPostExecute(Object result) {
            onResult(result);
        }

        public Object call() {
            return null;
        }

        public void onResult(Object result) {
        }
    }

    public static void execute(final TaskCallback callback) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                try {
                    result = callback.doInBackground();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Object r = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPostExecute(r);
                    }
                });
            }
        });
    }

    public static void run(TaskCallback callback) {
        execute(callback);
    }
}
