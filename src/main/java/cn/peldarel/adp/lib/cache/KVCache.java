package cn.peldarel.adp.lib.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** A DataCache that can also be read in the background, with the value handed back on the UI thread. */
public class KVCache<T> extends DataCache<T> {

    public interface Callback<T> {
        void onLoaded(String key, T value);
    }

    public KVCache(Context context, String name) {
        super(context, name);
    }

    public void get(final String key, final Callback<T> callback) {
        final Handler ui = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final T value = get(key);
                ui.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(key, value);
                    }
                });
            }
        }, "KVCache").start();
    }
}
