/*
 * Holds the IRtcEngineEventHandler that WorkerThread gives to RtcEngine.create, and each of its
 * callbacks loops over the registered AGEventHandlers. The handler list is a CopyOnWriteArrayList,
 * so adding or removing a handler from another thread or from inside a callback does not affect a
 * loop already running over its snapshot. Join success also writes the uid into the EngineConfig
 * shared with WorkerThread.
 */
package io.agora.openvcall.model;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Turns the engine's callbacks into AGEventHandler calls to every handler added.
 */
public class MyEngineEventHandler {

    private final EngineConfig mConfig;

    private final CopyOnWriteArrayList<AGEventHandler> mHandlers = new CopyOnWriteArrayList<>();

    public MyEngineEventHandler(EngineConfig config) {
        mConfig = config;
    }

    public void addEventHandler(AGEventHandler handler) {
        // Adding the same handler twice keeps one entry, so it still gets each callback once.
        mHandlers.addIfAbsent(handler);
    }

    public void removeEventHandler(AGEventHandler handler) {
        mHandlers.remove(handler);
    }

    final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            // The uid is stored before any handler is told, so handlers that read the config see
            // it.
            mConfig.mUid = uid;
            for (AGEventHandler handler : mHandlers) {
                handler.onJoinChannelSuccess(channel, uid, elapsed);
            }
        }

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            for (AGEventHandler handler : mHandlers) {
                handler.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            for (AGEventHandler handler : mHandlers) {
                handler.onUserOffline(uid, reason);
            }
        }

        @Override
        public void onConnectionLost() {
            for (AGEventHandler handler : mHandlers) {
                // Connection loss has no AGEventHandler method of its own; it goes out as extra
                // callback type 13 with one 0 data argument.
                handler.onExtraCallback(ConstantApp.EVENT_TYPE_ON_CONNECTION_LOST, 0);
            }
        }
    };
}
