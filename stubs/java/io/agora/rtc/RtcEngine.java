/* Stand-in for Agora's RtcEngine, without camera, network or renderer. Engines of one process that
 * join the same channel under the same app id see each other: each is told, when the other has
 * video enabled, of the other's first frame (at the other's profile size); leaving tells the rest
 * that the user went offline. Callbacks run on the main looper. */
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Peers meet through the static CHANNELS map, keyed by app id and channel name and guarded by its
 * own lock. A joining engine exchanges see() calls with every engine already listed, so the
 * first-frame notice uses each side's video flag and size at that moment. Enabling video after
 * joining announces nothing, unlike Agora.
 */
public class RtcEngine {
    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();
    private static final Random RANDOM = new Random();
    private final String appId;
    private final IRtcEngineEventHandler handler;
    private String channel;
    private int uid;
    private long joinedAt;
    private boolean video;
    private int width = 640;
    private int height = 360;

    private RtcEngine(String appId, IRtcEngineEventHandler handler) {
        this.appId = appId;
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngine(appId, handler);
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int enableVideo() {
        video = true;
        return 0;
    }

    /** Profiles 20, 30, 40: 320x240, 640x360, 640x480. */
    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        int w = profile == 20 ? 320 : 640;
        int h = profile == 20 ? 240 : profile == 40 ? 480 : 360;
        width = swapWidthAndHeight ? h : w;
        height = swapWidthAndHeight ? w : h;
        return 0;
    }

    /**
     * Returns success without doing anything, as do the other encryption, setup, preview, audio,
     * camera and recording calls here.
     */
    public int setEncryptionMode(String mode) {
        return 0;
    }

    public int setEncryptionSecret(String secret) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return 0;
    }

    public int startPreview() {
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        return 0;
    }

    public int switchCamera() {
        return 0;
    }

    public int startRecordingService(String recordingKey) {
        return 0;
    }

    /** Uid 0 lets the engine pick one. Returns -2 without a channel name, -17 when already in one. */
    public int joinChannel(String token, final String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) {
            return -2;
        }
        synchronized (CHANNELS) {
            if (channel != null) {
                return -17;
            }
            uid = optionalUid != 0 ? optionalUid : 1 + RANDOM.nextInt(Integer.MAX_VALUE - 1);
            channel = appId + "/" + channelName;
            joinedAt = System.currentTimeMillis();
            List<RtcEngine> peers = CHANNELS.get(channel);
            if (peers == null) {
                peers = new ArrayList<>();
                CHANNELS.put(channel, peers);
            }
            final int me = uid;
            post(new Runnable() {
                @Override
                public void run() {
                    handler.onJoinChannelSuccess(channelName, me, 0);
                }
            });
            for (RtcEngine peer : peers) {
                peer.see(this);
                see(peer);
            }
            peers.add(this);
        }
        return 0;
    }

    public int leaveChannel() {
        synchronized (CHANNELS) {
            if (channel == null) {
                return 0;
            }
            List<RtcEngine> peers = CHANNELS.get(channel);
            peers.remove(this);
            if (peers.isEmpty()) {
                CHANNELS.remove(channel);
            }
            final int me = uid;
            for (final RtcEngine peer : peers) {
                peer.post(new Runnable() {
                    @Override
                    public void run() {
                        peer.handler.onUserOffline(me, 0);
                    }
                });
            }
            channel = null;
        }
        return 0;
    }

    /** Tells this engine's handler of other's first frame when other has its video on. */
    private void see(final RtcEngine other) {
        final int otherUid = other.uid;
        final boolean frame = other.video;
        final int w = other.width;
        final int h = other.height;
        final int elapsed = (int) (System.currentTimeMillis() - joinedAt);
        post(new Runnable() {
            @Override
            public void run() {
                if (frame) {
                    handler.onFirstRemoteVideoDecoded(otherUid, w, h, elapsed);
                }
            }
        });
    }

    private void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
