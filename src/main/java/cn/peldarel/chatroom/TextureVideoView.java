package cn.peldarel.chatroom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import cn.peldarel.adp.lib.util.LogUtil;

import java.io.IOException;

/**
 * Plays one video file or URL with its MediaPlayer onto this TextureView, scaled to fill the view
 * and cropped (CENTER_CROP).
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener {

    public enum ScaleType {
        CENTER_CROP
    }

    public MediaPlayer mediaPlayer;

    private ScaleType scaleType = ScaleType.CENTER_CROP;
    private Surface surface;
    private boolean sourceSet = false;
    private boolean preparing = false;
    private boolean playRequested = false;

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setDataSource(String path) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
        }
        try {
            mediaPlayer.reset();
            preparing = false;
            mediaPlayer.setDataSource(path);
            sourceSet = true;
        } catch (IOException e) {
            sourceSet = false;
            LogUtil.log("video source failed: " + e);
        }
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    /**
     * Starts as soon as the surface is there and the video is prepared. A source that failed to
     * set is not played; the video is prepared once.
     */
    public void play() {
        playRequested = true;
        if (surface != null && sourceSet && !preparing) {
            preparing = true;
            mediaPlayer.prepareAsync();
        }
    }

    public void stop() {
        playRequested = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        this.surface = new Surface(surface);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(this.surface);
            if (playRequested) {
                play();
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (playRequested) {
            mp.start();
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int videoWidth, int videoHeight) {
        if (scaleType != ScaleType.CENTER_CROP || videoWidth == 0 || videoHeight == 0
                || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The video is stretched to the view first; scaling both axes by the larger ratio then
        // keeps its aspect and lets the overflow be cropped around the centre.
        float scaleX = (float) videoWidth / getWidth();
        float scaleY = (float) videoHeight / getHeight();
        float fill = Math.max(1f / scaleX, 1f / scaleY);
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX * fill, scaleY * fill, getWidth() / 2f, getHeight() / 2f);
        setTransform(matrix);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        this.surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
