/*
 * One shared instance hands each plug change to every registered listener, in the order they
 * registered.
 */
package io.agora.propeller.headset;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells every registered listener when a headset is plugged in or out.
 */
public class HeadsetPlugManager {

    private static final HeadsetPlugManager instance = new HeadsetPlugManager();

    private final CopyOnWriteArrayList<IHeadsetPlugListener> mListeners = new CopyOnWriteArrayList<>();

    public static HeadsetPlugManager getInstance() {
        return instance;
    }

    public void registerHeadsetPlugListener(IHeadsetPlugListener listener) {
        // addIfAbsent stops a listener from being added twice, so it hears each change only once.
        mListeners.addIfAbsent(listener);
    }

    public void unregisterHeadsetPlugListener(IHeadsetPlugListener listener) {
        mListeners.remove(listener);
    }

    public void notifyHeadsetPlugged(boolean plugged, Object... data) {
        // The copy-on-write list lets a listener unregister during this loop, while the loop keeps
        // the list it started with.
        for (IHeadsetPlugListener listener : mListeners) {
            listener.notifyHeadsetPlugged(plugged, data);
        }
    }
}
