package io.agora.propeller.preprocessing;

/**
 * Switch of the beauty filter on the local camera frames. The filter itself is a native plug-in of
 * the call engine that is not rebuilt here, so only the switch is kept.
 */
public class VideoPreProcessing {

    private boolean enabled;

    public void enablePreProcessing(boolean enable) {
        enabled = enable;
    }
}
