/*
 * Connects an RtcEngine video call to an activity's views. initUIandEvent registers this object
 * for engine callbacks, configures the engine, starts headset listening, creates a local preview
 * surface stored under key 0 in mUidsList, and joins the channel. Engine callbacks then re-key the
 * local surface to the real uid, add one surface per remote uid, and rearrange the layout so one
 * uid fills the grid container and the others sit in a small-view recycler. Several callbacks post
 * CodeMessage events to the default EventBus or hop to the UI thread, where they skip their work
 * once the activity is finishing. deInitUIandEvent leaves the channel, removes listeners and
 * clears the surface map.
 */
package io.agora.openvcall;

import android.app.Activity;
import android.bluetooth.BluetoothHeadset;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import cn.peldarel.adp.lib.util.LogUtil;
import cn.peldarel.chatroom.UiLifecycle;
import cn.peldarel.chatroom.R2;
import cn.peldarel.chatroom.eventbusmsg.CodeMessage;
import cn.peldarel.chatroom.network.data.ChatRoomInfo;
import cn.peldarel.sweetcone.data.AgrCallParam;
import cn.peldarel.sweetcone.data.User;

import io.agora.openvcall.model.AGEventHandler;
import io.agora.openvcall.model.ConstantApp;
import io.agora.openvcall.model.EngineConfig;
import io.agora.openvcall.model.MyEngineEventHandler;
import io.agora.openvcall.model.WorkerThread;
import io.agora.openvcall.ui.GridVideoViewContainer;
import io.agora.openvcall.ui.SmallVideoViewAdapter;
import io.agora.openvcall.ui.SmallVideoViewDecoration;
import io.agora.openvcall.ui.VideoViewEventListener;
import io.agora.propeller.Constant;
import io.agora.propeller.VideoInfoData;
import io.agora.propeller.headset.HeadsetBroadcastReceiver;
import io.agora.propeller.headset.HeadsetPlugManager;
import io.agora.propeller.headset.IHeadsetPlugListener;
import io.agora.propeller.preprocessing.VideoPreProcessing;
import io.agora.propeller.ui.RtlLinearLayoutManager;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.lang.ref.SoftReference;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the UI lifecycle hook, the engine event handler and the headset listener for one call
 * screen, so a single instance must be registered in all three places by initUIandEvent.
 */
public class AgoraAgentManager implements UiLifecycle, AGEventHandler, IHeadsetPlugListener {

    private static final String TAG = "AgoraAgentManager";
    public Activity mActivity;

    private AgrCallParam mAgrCallParam;
    private VideoPreProcessing mProcessing = null;
    private boolean isOpenEnhancer = false;

    private String encryptionKey = "";

    private ViewStub mSmallVideoViewStub;
    private GridVideoViewContainer mGridVideoViewContainer;
    private RelativeLayout mSmallVideoViewDock;
    /**
     * Chooses what doRenderRemoteUi puts full-size: 2 shows the partner, any other value keeps the
     * uid already shown; onFirstRemoteVideoDecoded forces 1 when mType is 6.
     */
    private int mMode = 1;
    /**
     * Compared against 3, 4 and 6 in the join and first-frame callbacks to skip parts of their
     * work.
     */
    private int mType = 0;

    /**
     * Uid currently shown full-size in the grid; starts as the own uid and is toggled by
     * switchVideo.
     */
    private int mShowUid;
    /**
     * Remote uid picked by doRenderRemoteUi, used as the other side of the switchVideo toggle and
     * by sendToTop.
     */
    private int mParternUid;

    private SmallVideoViewAdapter mSmallVideoViewAdapter;
    /**
     * Set to LAYOUT_TYPE_SMALL by both small-view switches and back to default only by
     * switchToDefaultVideoView; cases 7, 8 and 10 of the extra callback update the grid only in
     * the default layout.
     */
    public int mLayoutType = LAYOUT_TYPE_DEFAULT;
    public static final int LAYOUT_TYPE_DEFAULT = 0;
    public static final int LAYOUT_TYPE_SMALL = 1;

    private volatile boolean mVideoMuted = false;
    /**
     * Toggled by switchMute and re-applied to the engine after a successful join, so a mute chosen
     * before joining is kept.
     */
    private volatile boolean mAudioMuted = false;
    private volatile boolean mEarpiece = false;
    private volatile boolean mWithHeadset = false;

    /**
     * Surfaces keyed by uid; key 0 holds the local preview until onJoinChannelSuccess moves it to
     * the real uid. Soft references let the garbage collector drop a surface under memory
     * pressure, in which case get() yields null.
     */
    private final HashMap<Integer, SoftReference<SurfaceView>> mUidsList = new HashMap<>();

    private HeadsetBroadcastReceiver mHeadsetListener;

    public AgoraAgentManager(Activity activity, int mode, int type, GridVideoViewContainer gridVideoViewContainer
            , ViewStub smallVideoViewStub, AgrCallParam agrCallParam) {
        this.mActivity = activity;
        mAgrCallParam = agrCallParam;
        mGridVideoViewContainer = gridVideoViewContainer;
        mSmallVideoViewStub = smallVideoViewStub;
        mMode = mode;
        mType = type;
    }

    public void onCreate() {

    }

    /**
     * Static, so every instance shares it; a later put for the same coneId replaces the earlier
     * user.
     */
    private static final HashMap<Integer, User> mUserList = new HashMap<>();

    /**
     * Stores each given user by coneId, then refreshes the small list with mShowUid as the
     * excepted uid; before bindToSmallVideoView has created the adapter only the map is updated.
     */
    public void updateUserInfo(User... user) {

        for (User user1 : user) {
            mUserList.put(user1.userBase.coneId, user1);
        }
        if(mSmallVideoViewAdapter != null){
            mSmallVideoViewAdapter.notifyUiChanged(mUidsList, mShowUid, null, null);
        }
    }

    /**
     * Stores both users of the room; a null info does nothing, and room types 3, 4 and 6 return
     * before the small list is refreshed.
     */
    public void updateUserInfo(ChatRoomInfo info){
        if(info != null){
            mUserList.put(info.user.userBase.coneId, info.user);
            mUserList.put(info.yuser.userBase.coneId, info.yuser);
            if((info.room.type == 3 || info.room.type == 6
                    || info.room.type == 4)){
                return;
            }
            if(mSmallVideoViewAdapter != null) {
                mSmallVideoViewAdapter.notifyUiChanged(mUidsList, mShowUid, null, null);
            }
        }
    }

    /**
     * Returns null for a coneId that was never stored.
     */
    public static User getUserByConeId(int coneId) {
        return mUserList.get(coneId);
    }

    public void onDestroy() {

    }

    public void setParentView(ViewGroup parent) {

    }

    /**
     * These four helpers all reach the engine through the application's shared WorkerThread, so
     * they need it to exist before any call.
     */
    protected RtcEngine rtcEngine() {
        return AGApplication.getWorkerThread().getRtcEngine();
    }

    protected final WorkerThread worker() {
        return AGApplication.getWorkerThread();
    }

    protected final EngineConfig config() {
        return AGApplication.getWorkerThread().getEngineConfig();
    }

    protected final MyEngineEventHandler event() {
        return AGApplication.getWorkerThread().eventHandler();
    }

    /**
     * Toggles the full-size uid between partner and self, e.g. agrUId 100, partner 200: shown 200
     * becomes 100, and shown 100 (or any other value) becomes 200.
     */
    private void switchVideo() {
        if(mShowUid == mParternUid){
            mShowUid = mAgrCallParam.agrUId;
        }else {
            mShowUid = mParternUid;
        }
        LogUtil.log("hjj test mshowUid=" + mShowUid + ";mParternUid=" + mParternUid + ";mAgrCallParam.agrUId=" + mAgrCallParam.agrUId);
        switchToSmallVideoView(mShowUid);
    }

    /**
     * 初始化
     */
    @Override
    public void initUIandEvent() {
        // Registered first so that the join callbacks triggered below reach this object.
        event().addEventHandler(this);

        doConfigEngine(encryptionKey, encryptionMode);

        //头塞监听
        optional();

        // The VideoCanvas uid 0 binds this surface to the local camera rather than to a remote
        // user.
        SurfaceView surface = RtcEngine.CreateRendererView(mActivity);
        rtcEngine().setupLocalVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, 0));
        surface.setZOrderOnTop(false);
        surface.setZOrderMediaOverlay(false);

        // Key 0 is a placeholder until the engine reports the own uid in onJoinChannelSuccess.
        mUidsList.put(0, new SoftReference<SurfaceView>(surface)); // get first surface view

        mGridVideoViewContainer.initViewContainer(mActivity, 0, mUidsList); // first is now full view

        worker().preview(true, surface, 0);

        // The channel name is the decimal string of zId, and the requested uid is agrUId.
        worker().joinChannel(mAgrCallParam.agrCnlKey, String.valueOf(mAgrCallParam.zId), mAgrCallParam.agrUId);

        mShowUid = mAgrCallParam.agrUId;
    }

    @Override
    public void deInitUIandEvent() {
        // Leaves the channel and stops the preview while this object is still registered, then
        // drops the handler and the headset listeners.
        doLeaveChannel();
        event().removeEventHandler(this);

        optionalDestroy();
        // clear cache
        mUidsList.clear();
    }

    private String encryptionMode = "AES-128-XTS";

    private void doConfigEngine(String configEncryptionKey, String configEncryptionMode) {
        int lowerVideoStream = 30;
        worker().configEngine(lowerVideoStream, configEncryptionKey, configEncryptionMode);
    }

    /**
     * Reads the saved profile index, default 2; a value past the end of VIDEO_PROFILES is replaced
     * by 2 and written back, e.g. with 5 profiles a stored 7 becomes 2.
     */
    private int getVideoProfileIndex() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mActivity);
        int vIdx = pref.getInt("pref_profile_index", 2);
        if (vIdx > ConstantApp.VIDEO_PROFILES.length - 1) {
            vIdx = 2;
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("pref_profile_index", vIdx);
            editor.apply();
        }
        return vIdx;
    }

    /**
     * Uses the channel name kept in the engine config, then turns the preview off with no surface.
     */
    private void doLeaveChannel() {
        worker().leaveChannel(config().mChannel);
        worker().preview(false, null, 0);
    }

    /**
     * Creates the preprocessor on the first call only; every call enables it again.
     */
    public void openBeauty() {
        if (null == mProcessing) {
            mProcessing = new VideoPreProcessing();
        }

        mProcessing.enablePreProcessing(true);
    }

    public void switchBeauty() {
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {

        // Code 3 is posted before any rendering, once for each first decoded remote stream.
        CodeMessage message = new CodeMessage(3, null);
        EventBus.getDefault().post(message);


        // With type 6 the mode is forced to 1, so doRenderRemoteUi keeps the current full-size uid
        // instead of jumping to the partner.
        if (mType == 6) {
            mMode = 1;
        }
        doRenderRemoteUi(uid);
        // Recording is started with agrRecKey each time a remote user's first frame is decoded.
        rtcEngine().startRecordingService(mAgrCallParam.agrRecKey);
    }

    @Override
    public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {

        // Types 3 and 4 return before any message is posted.
        if (mType == 4 || mType == 3) return;

        // The mask prints the uid as unsigned, e.g. -1 shows as 4294967295.
        LogUtil.d(TAG + "onJoinChannelSuccess " + channel + " " + (uid & 0xFFFFFFFFL) + " " + elapsed);
        CodeMessage message = new CodeMessage(1, null);
        EventBus.getDefault().post(message);

        // Type 6 posts code 1 but skips the surface re-keying, mute and speaker setup below.
        if (mType == 6) return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mActivity.isFinishing()) {
                    return;
                }
                openBeauty();
                // Moves the local surface from placeholder 0 to the real uid; if 0 is already
                // gone, the mute and speaker steps are skipped too.
                SoftReference<SurfaceView> ref = mUidsList.remove(0);
                if (ref == null) {
                    return;
                }
                mUidsList.put(uid, ref);
                rtcEngine().muteLocalAudioStream(mAudioMuted);
                worker().getRtcEngine().setEnableSpeakerphone(true);
            }
        });
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        // Posts code 7 with the engine's reason; the user's surface stays in mUidsList.
        CodeMessage message = new CodeMessage(7, reason);
        EventBus.getDefault().post(message);
    }

    @Override
    public void onExtraCallback(final int type, final Object... data) {
        // Engine events arrive off the UI thread, so handling is posted to it and dropped when the
        // activity is finishing.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mActivity.isFinishing()) {
                    return;
                }
                doHandleExtraCallback(type, data);
            }
        });
    }


    /**
     * Creates one surface per remote uid on the UI thread; a uid already in mUidsList is ignored,
     * so repeated first-frame events do not duplicate views.
     */
    public void doRenderRemoteUi(final int uid) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mActivity.isFinishing()) {
                    return;
                }
                if (mUidsList.containsKey(uid)) {
                    return;
                }

                SurfaceView surface = RtcEngine.CreateRendererView(mActivity.getApplicationContext());
                mUidsList.put(uid, new SoftReference<>(surface));
                // Two entries (self plus one remote) or the small layout give false, e.g. size 2
                // puts the new surface on top of the local one.
                boolean useDefaultLayout = mLayoutType == LAYOUT_TYPE_DEFAULT
                        && mUidsList.size() != 2;

                surface.setZOrderOnTop(!useDefaultLayout);
                surface.setZOrderMediaOverlay(!useDefaultLayout);

                rtcEngine().setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid));
                // Before the adapter exists the new uid becomes the partner; afterwards the
                // adapter's excepted uid is used.
                int hasExceptedUid = mSmallVideoViewAdapter == null ? uid : mSmallVideoViewAdapter.getExceptedUid();
                LogUtil.d(TAG + " LAYOUT_TYPE_SMALL" + (uid & 0xFFFFFFFFL) + " " + (hasExceptedUid & 0xFFFFFFFFL));
                mParternUid = hasExceptedUid;
                // Mode 2 makes the partner full-size. Otherwise the partner is bound first so the
                // adapter exists, then the previous full-size uid is restored.
                if (mMode == 2) {
                    switchToSmallVideoView(hasExceptedUid);
                    mShowUid = hasExceptedUid;
                } else {
                    switchToSmallVideoView(mParternUid);
                    switchToSmallVideoView(mShowUid);
                }
            }
        });
    }

    /**
     * Rebuilds the layout with the same partner-then-shown order as doRenderRemoteUi, leaving
     * mShowUid full-size.
     */
    public void sendToTop() {
        switchToSmallVideoView(mParternUid);
        switchToSmallVideoView(mShowUid);
    }

    /**
     * Inflates the stub only once. The adapter is created on the first call with a listener where
     * a double click or single tap runs switchVideo; later calls reuse it and push the new local
     * uid and excepted uid instead.
     */
    private void bindToSmallVideoView(int exceptUid) {
        if (mSmallVideoViewDock == null) {
            mSmallVideoViewDock = (RelativeLayout) mSmallVideoViewStub.inflate();
        }

        // Exactly two surfaces select the right-to-left manager below.
        boolean twoWayVideoCall = mUidsList.size() == 2;

        RecyclerView recycler = (RecyclerView) mSmallVideoViewDock.findViewById(R2.id.small_video_view_container);

        boolean create = false;
        if (mSmallVideoViewAdapter == null) {
            create = true;
            mSmallVideoViewAdapter = new SmallVideoViewAdapter(mActivity, config().mUid,
                    exceptUid, mUidsList, new VideoViewEventListener() {
                @Override
                public void onItemDoubleClick(View v, Object item) {
                    switchVideo();
                    LogUtil.d(TAG + " LAYOUT_TYPE_SMALL swirtch");
                }

                @Override
                public void onSingleTapUp() {
                    switchVideo();
                }
            });
            mSmallVideoViewAdapter.setHasStableIds(true);
        }

        recycler.setHasFixedSize(true);
        LogUtil.d("bindToSmallVideoView : " + twoWayVideoCall + " " + (exceptUid & 0xFFFFFFFFL));

        if (twoWayVideoCall) {
            recycler.setLayoutManager(new RtlLinearLayoutManager(mActivity, RtlLinearLayoutManager.HORIZONTAL, false));
        } else {
            recycler.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        }

        SmallVideoViewDecoration decoration = new SmallVideoViewDecoration();
        // The decoration is added only when the adapter is new, so repeated binds do not stack
        // spacing on the recycler.
        if (create) {
            recycler.addItemDecoration(decoration);
        }

        recycler.setAdapter(mSmallVideoViewAdapter);

        recycler.setDrawingCacheEnabled(true);
        recycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);

        if (!create) {
            mSmallVideoViewAdapter.setLocalUid(config().mUid);
            mSmallVideoViewAdapter.notifyUiChanged(mUidsList, exceptUid, null, null);
        }

        recycler.setVisibility(View.VISIBLE);
        mSmallVideoViewDock.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the dock and hands every surface to the grid with the own uid as its first view.
     */
    private void switchToDefaultVideoView() {
        if (mSmallVideoViewDock != null) {
            mSmallVideoViewDock.setVisibility(View.GONE);
        }

        mGridVideoViewContainer.initViewContainer(mActivity.getApplicationContext(), config().mUid, mUidsList);

        mLayoutType = LAYOUT_TYPE_DEFAULT;
    }


    /**
     * The grid gets a one-entry map for uid while the small list excludes exceptUid, so the two
     * uids may differ.
     */
    private void switchToSmallVideoViewByAnchor(int uid, int exceptUid) {
        HashMap<Integer, SoftReference<SurfaceView>> slice = new HashMap<>(1);
        slice.put(uid, mUidsList.get(uid));

        mGridVideoViewContainer.initViewContainer(mActivity.getApplicationContext(), uid, slice);
        bindToSmallVideoView(exceptUid);

        mLayoutType = LAYOUT_TYPE_SMALL;
        requestRemoteStreamType(mUidsList.size());
    }


    /**
     * The grid receives only uid's entry; if uid has no surface, the slice holds a null reference.
     * The small list then excludes the same uid.
     */
    private void switchToSmallVideoView(int uid) {
        HashMap<Integer, SoftReference<SurfaceView>> slice = new HashMap<>(1);
        slice.put(uid, mUidsList.get(uid));

        mGridVideoViewContainer.initViewContainer(mActivity.getApplicationContext(), uid, slice);
        bindToSmallVideoView(uid);

        mLayoutType = LAYOUT_TYPE_SMALL;
        // The adapter is non-null here because bindToSmallVideoView creates it; self goes on top
        // when the full-size uid is the own one.
        mSmallVideoViewAdapter.setSelfOnTop(uid == mAgrCallParam.agrUId);
        requestRemoteStreamType(mUidsList.size());
    }

    /**
     * Only logs the count of surfaces passed in.
     */
    private void requestRemoteStreamType(int currentHostCount) {
        LogUtil.d("requestRemoteStreamType " + currentHostCount);
    }


    /**
     * Dispatches on the event type; data holds the payload for that type, cast per case, so a
     * mismatched payload throws ClassCastException.
     */
    private void doHandleExtraCallback(int type, Object... data) {
        int peerUid;
        boolean muted;

        IRtcEngineEventHandler.AudioVolumeInfo[] infos;
        switch (type) {
            case 3: {
                peerUid = (Integer) data[0];
                byte[] content = (byte[]) data[1];
                break;
            }
            case 6: {
                peerUid = (Integer) data[0];
                muted = (Boolean) data[1];
                break;
            }
            case 7: {
                peerUid = (Integer) data[0];
                muted = (boolean) data[1];


                // Muted users get status 2, others 0, and the grid is refreshed only in the
                // default layout.
                if (mLayoutType == LAYOUT_TYPE_DEFAULT) {
                    HashMap<Integer, Integer> status = new HashMap<>();
                    status.put(peerUid, muted ? 2 : 0);
                    mGridVideoViewContainer.notifyUiChanged(mUidsList, config().mUid, status, null);
                }

                break;
            }
            case 8: {
                infos = (IRtcEngineEventHandler.AudioVolumeInfo[]) data[0];

                // A report holding only the local user (uid 0) carries no remote volume and is
                // skipped.
                if (infos.length == 1 && infos[0].uid == 0) { // local guy, ignore it
                    break;
                }

                if (mLayoutType == LAYOUT_TYPE_DEFAULT) {

                    HashMap<Integer, Integer> volume = new HashMap<>();

                    for (IRtcEngineEventHandler.AudioVolumeInfo each : infos) {
                        peerUid = each.uid;
                        int peerVolume = each.volume;

                        // Local entries are skipped inside a mixed report as well, so the map
                        // holds remote uids only.
                        if (peerUid == 0) {
                            continue;
                        }

                        volume.put(peerUid, peerVolume);
                    }

                    mGridVideoViewContainer.notifyUiChanged(mUidsList, config().mUid, null, volume);
                }

                break;
            }
            case 9: {
                int error = (int) data[0];
                String description = (String) data[1];
                break;
            }
            case 10: {
                IRtcEngineEventHandler.RemoteVideoStats stats = (IRtcEngineEventHandler.RemoteVideoStats) data[0];

                // With video info enabled, the grid gets the remote stats plus the local values
                // from the saved profile; with it disabled all info is cleared.
                if (Constant.SHOW_VIDEO_INFO) {
                    if (mLayoutType == LAYOUT_TYPE_DEFAULT) {
                        mGridVideoViewContainer.addVideoInfo(stats.uid, new VideoInfoData(stats.width,
                                stats.height, stats.delay, stats.receivedFrameRate, stats.receivedBitrate));
                        //本地视频数据
                        int localUid = config().mUid;
                        int vProfile = getVideoProfileIndex();

                        String res = mActivity.getResources().getStringArray(R2.array.string_array_resolutions)[vProfile];
                        String fps = mActivity.getResources().getStringArray(R2.array.string_array_frame_rate)[vProfile];
                        String bit = mActivity.getResources().getStringArray(R2.array.string_array_bit_rate)[vProfile];
                        // The resolution string is split on "x" and the larger side is reported as
                        // width, e.g. "360x640" gives width 640 and height 360.
                        String[] r = res.split("x");
                        int width = Integer.valueOf(r[0]);
                        int height = Integer.valueOf(r[1]);

                        mGridVideoViewContainer.addVideoInfo(localUid, new VideoInfoData(width > height ? width : height,
                                width <= height ? width : height, 0, Integer.valueOf(fps), Integer.valueOf(bit)));
                    }
                } else {
                    mGridVideoViewContainer.cleanVideoInfo();
                }
                break;
            }
            // A lost connection posts code 7 with the sub-type, the same code onUserOffline uses.
            case ConstantApp.EVENT_TYPE_ON_CONNECTION_LOST: {
                int subType = (int) data[0];
                CodeMessage message = new CodeMessage(7, subType);
                EventBus.getDefault().post(message);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Needs openBeauty to have run, since mProcessing is used directly; preprocessing is paused
     * during the camera switch and re-enabled 500 ms later on the calling thread's looper.
     */
    public void switchCamera() {
        RtcEngine engine = rtcEngine();
        mProcessing.enablePreProcessing(false);
        engine.switchCamera();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mProcessing.enablePreProcessing(true);
            }
        }, 500);
    }


    /**
     * Flips the stored state and applies it to the local audio stream in one step.
     */
    public void switchMute() {
        RtcEngine rtcEngine = rtcEngine();
        mAudioMuted = !mAudioMuted;
        rtcEngine.muteLocalAudioStream(mAudioMuted);
    }

    public boolean isAudioMuted() {
        return mAudioMuted;
    }

    /**
     * Waits one second on a new thread, then turns the speakerphone off when a headset is plugged
     * and on when it is unplugged, unless the activity is finishing.
     */
    private void headsetPlugged(final boolean plugged) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (mActivity.isFinishing()) {
                    return;
                }
                rtcEngine().setEnableSpeakerphone(!plugged);
            }
        }).start();
    }

    @Override
    public void notifyHeadsetPlugged(final boolean plugged, Object... data) {
        LogUtil.d("notifyHeadsetPlugged " + plugged + " " + data);

        if (data != null && data.length > 0) {
            if ((int) data[0] == 2) {
            }
        }

        headsetPlugged(plugged);

        mWithHeadset = plugged;
    }



    /**
     * Registers this object with HeadsetPlugManager and a receiver for wired headset plugs, and
     * routes the volume keys to the voice call stream.
     */
    private void optional() {
        HeadsetPlugManager.getInstance().registerHeadsetPlugListener(this);

        mHeadsetListener = new HeadsetBroadcastReceiver();
        mActivity.registerReceiver(mHeadsetListener, new IntentFilter(Intent.ACTION_HEADSET_PLUG));

        IntentFilter bluetoothHeadsetFilter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        bluetoothHeadsetFilter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        bluetoothHeadsetFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);

        mActivity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    /**
     * Unregisters the receiver only once, since the field is nulled afterwards.
     */
    private void optionalDestroy() {
        if (mHeadsetListener != null && mActivity != null) {
            mActivity.unregisterReceiver(mHeadsetListener);
            mHeadsetListener = null;
        }

        HeadsetPlugManager.getInstance().unregisterHeadsetPlugListener(this);
    }

}
