package io.agora.propeller;

public class Constant {

    /**
     * Whether the resolution, frame rate and bit rate of each video are written over it.
     */
    public static final boolean SHOW_VIDEO_INFO = false;
}
