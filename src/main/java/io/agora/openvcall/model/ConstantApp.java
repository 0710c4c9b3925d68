package io.agora.openvcall.model;

public class ConstantApp {

    /**
     * Selectable video profiles (240P, 360P, 480P); the arrays string_array_resolutions,
     * string_array_frame_rate and string_array_bit_rate hold one entry per profile.
     */
    public static final int[] VIDEO_PROFILES = {20, 30, 40};

    /**
     * Extra callback type sent when the connection to the engine's server is lost.
     */
    public static final int EVENT_TYPE_ON_CONNECTION_LOST = 13;
}
