/*
 * Composite UiLifecycle that forwards both calls to each registered member in insertion order.
 * addListener skips null and any listener already present by equals, so no member is called twice
 * per call.
 */
package cn.peldarel.chatroom;

import java.util.ArrayList;

public class UiLifecycleGroup implements UiLifecycle {

    public ArrayList<UiLifecycle> listeners = new ArrayList<>();

    public void addListener(UiLifecycle listener) {
        if (listener == null) return;
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    @Override
    public void initUIandEvent() {
        for (UiLifecycle listener: listeners) {
            listener.initUIandEvent();
        }
    }

    @Override
    public void deInitUIandEvent() {
        for (UiLifecycle listener: listeners) {
            listener.deInitUIandEvent();
        }
    }

}
