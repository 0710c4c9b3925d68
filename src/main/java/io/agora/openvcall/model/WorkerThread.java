/*
 * run creates the engine with the resource app id and the event handler's callback object, then
 * publishes a Handler and wakes waitForReady callers before looping. Each engine method wraps its
 * work in a Runnable that runOnWorker runs at once on this thread or posts otherwise, so calls
 * from other threads queue in the order made. The EngineConfig updated by these tasks is also
 * written by MyEngineEventHandler on join.
 */
package io.agora.openvcall.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;

import cn.peldarel.adp.lib.util.LogUtil;

import com.hudongdianjing.liao.R;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * A looper thread that owns the RtcEngine: the engine is made when the thread starts, and joining,
 * leaving, configuring and previewing run on this thread in the order they were asked for.
 */
public class WorkerThread extends Thread {

    private final Context mContext;

    private final EngineConfig mEngineConfig = new EngineConfig();

    private final MyEngineEventHandler mEngineEventHandler = new MyEngineEventHandler(mEngineConfig);

    private Handler mHandler;

    private RtcEngine mRtcEngine;

    private boolean mReady;

    public WorkerThread(Context context) {
        super("call-engine-worker");
        mContext = context;
    }

    @Override
    public void run() {
        // The looper must exist before new Handler() below binds to this thread.
        Looper.prepare();
        try {
            mRtcEngine = RtcEngine.create(mContext, mContext.getString(R.string.agora_app_id), mEngineEventHandler.mRtcEventHandler);
            mRtcEngine.enableVideo();
        } catch (Exception e) {
            // A failure is only logged; the thread still becomes ready, so waitForReady does not
            // block forever.
            LogUtil.log("call engine not created: " + e);
        }
        // Set under the thread's lock, so a thread woken in waitForReady sees mHandler already
        // assigned.
        synchronized (this) {
            mHandler = new Handler();
            mReady = true;
            notifyAll();
        }
        Looper.loop();
    }

    public synchronized void waitForReady() {
        while (!mReady) {
            try {
                // An interrupt ends the wait early, possibly before mHandler exists.
                wait();
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void runOnWorker(Runnable task) {
        // On the worker itself the task runs inline, ahead of anything still queued.
        if (Thread.currentThread() == this) {
            task.run();
        } else {
            mHandler.post(task);
        }
    }

    public final void configEngine(final int vProfile, final String encryptionKey, final String encryptionMode) {
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                mEngineConfig.mVideoProfile = vProfile;
                mRtcEngine.setVideoProfile(vProfile, false);
                // Encryption is set only for a non-empty key, with the mode applied before the
                // secret.
                if (!TextUtils.isEmpty(encryptionKey)) {
                    mRtcEngine.setEncryptionMode(encryptionMode);
                    mRtcEngine.setEncryptionSecret(encryptionKey);
                }
            }
        });
    }

    public final void preview(final boolean start, final SurfaceView view, final int uid) {
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                if (start) {
                    // Hidden mode fills the view and crops the local video to it.
                    mRtcEngine.setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
                    mRtcEngine.startPreview();
                } else {
                    mRtcEngine.stopPreview();
                }
            }
        });
    }

    public final void joinChannel(final String key, final String channel, final int uid) {
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                mEngineConfig.mChannel = channel;
                mRtcEngine.joinChannel(key, channel, "", uid);
            }
        });
    }

    public final void leaveChannel(final String channel) {
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                mRtcEngine.leaveChannel();
                // The channel is cleared only after leaveChannel is called on the engine.
                mEngineConfig.mChannel = null;
            }
        });
    }

    public final EngineConfig getEngineConfig() {
        return mEngineConfig;
    }

    public MyEngineEventHandler eventHandler() {
        return mEngineEventHandler;
    }

    /**
     * Calls made on the returned engine bypass the worker queue; it is null if creation failed.
     */
    public RtcEngine getRtcEngine() {
        return mRtcEngine;
    }
}
