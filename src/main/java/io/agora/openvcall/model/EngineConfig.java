package io.agora.openvcall.model;

/**
 * The engine's current settings: video profile, own uid and joined channel.
 */
public class EngineConfig {
    public int mVideoProfile;

    public int mUid;

    public String mChannel;
}
