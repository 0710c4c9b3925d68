/*
 * Hears a headset plugged in (true) or out, with any extra data passed along.
 */
package io.agora.propeller.headset;

public interface IHeadsetPlugListener {

    void notifyHeadsetPlugged(boolean plugged, Object... data);
}
