/*
 * Wraps one MediaPlayer per URI and keeps prepared, playing and pendingSeek, so that start, pause
 * and seekTo called before preparation are replayed by the prepared listener, and queries return 0
 * or false until then. The GL side inherited from MagicBaseView renders only on request, matches
 * the viewport to each new surface size and clears every frame.
 */
package cn.peldarel.baobaoplayer.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLES20;
import android.util.AttributeSet;

import cn.peldarel.baobaoplayer.widget.base.MagicBaseView;

import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Plays a clip with Android's MediaPlayer, its picture meant to go through the chosen filter on
 * the GL thread (MagicBaseView). The GL renderer is not rebuilt: this stand-in clears the surface,
 * so the sound plays and the position runs, with no picture. Calls made before the player is
 * prepared take effect once it is.
 */
public class BBFilterVideoView extends MagicBaseView {

    private MediaPlayer player = null;

    /**
     * False from release until onPrepared; every call into the player is gated on it, so nothing
     * reaches a player that cannot take it yet.
     */
    private boolean prepared = false;

    private boolean playing = false;

    /**
     * The last position asked for, applied on prepare. For example, seekTo(5000) before
     * preparation makes the clip open at 5 s.
     */
    private int pendingSeek = 0;

    private IMediaPlayer.OnCompletionListener completionListener = null;

    public BBFilterVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The GLES 2 context version has to be chosen before setRenderer, which starts the GL
        // thread.
        setEGLContextClientVersion(2);
        setRenderer(this);
        // Frames are drawn only when a render is requested or the surface changes, not
        // continuously.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void setVideoURI(Uri uri) {
        // Only the player and prepared are reset here; playing and pendingSeek carry over, so a
        // new URI opens at the old seek position and starts if start was the last call.
        release();
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                // The seek is applied before start, so playback begins at the pending position.
                mp.seekTo(pendingSeek);
                if (playing) {
                    mp.start();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playing = false;
                if (completionListener != null) {
                    // The listener gets null instead of a player, so it must not use that
                    // argument.
                    completionListener.onCompletion(null);
                }
            }
        });
        try {
            player.setDataSource(getContext(), uri);
            player.prepareAsync();
        } catch (IOException e) {
            // If the source cannot be set, prepared stays false: play calls do nothing and the
            // queries keep returning 0.
            e.printStackTrace();
        }
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void start() {
        playing = true;
        if (prepared) {
            player.start();
        }
    }

    public void pause() {
        playing = false;
        if (prepared) {
            player.pause();
        }
    }

    public void seekTo(int ms) {
        pendingSeek = ms;
        if (prepared) {
            player.seekTo(ms);
        }
    }

    public boolean canPause() {
        return prepared;
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    /**
     * 0 until the player is prepared.
     */
    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        GLES20.glViewport(0, 0, width, height);
        // The viewport and the inherited surface size are set before the filter sizes are updated
        // from them.
        updateFilterSize();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
}
