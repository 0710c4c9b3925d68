package io.agora.propeller.preprocessing;

/**
 * Switch of the beauty filter on the local camera frames. The filter itself is a native plug-in of
 * the call engine that is not rebuilt here, so the switch does nothing.
 */
public class VideoPreProcessing {

    public void enablePreProcessing(boolean enable) {
    }
}
