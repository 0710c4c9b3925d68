/*
 * Runs one call room on top of an Agora video session. It reads the call parameters that launch or
 * launchWithVideo put into the intent, builds the waiting panel and the AgoraAgentManager, and
 * then reacts to three EventBus inputs. ChatRoomInfo updates advance the screen according to the
 * room status, CodeMessage codes start or stop the call flow, and TypeMessage types come from
 * panel buttons. Requests go out through sendMessage, and the registered HttpMessageListeners act
 * only on responses whose original tag equals getUniqueId(). State is shared through roomInfo,
 * lastMessageId and the connected, selfHungUp, interrupted and exitRequested flags.
 */
package cn.peldarel.chatroom;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;

import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.base.message.PWxInfoResponseMessage;
import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adk.base.mananger.AccountManager;
import cn.peldarel.adk.base.mananger.UserSettingsManager;
import cn.peldarel.adp.lib.util.BitmapUtil;
import cn.peldarel.adk.core.cache.ImageConfig;
import cn.peldarel.adk.eventbus.EventBusOptions;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.LogUtil;
import cn.peldarel.baobao.dialog.DialogFactory;
import cn.peldarel.chatroom.util.RingPlayer;
import cn.peldarel.chatroom.eventbusmsg.CodeMessage;
import cn.peldarel.chatroom.eventbusmsg.TypeMessage;
import cn.peldarel.chatroom.eventbusmsg.UpdateSetPriceMessage;
import cn.peldarel.chatroom.gift.GiftManager;
import cn.peldarel.chatroom.network.ChatRoomRequests;
import cn.peldarel.chatroom.network.data.ChatRoomInfo;
import cn.peldarel.chatroom.network.data.ChatRoomItemMsg;
import cn.peldarel.chatroom.network.data.GameResult;
import cn.peldarel.chatroom.network.message.ChatRoomMsgResponseMessage;
import cn.peldarel.chatroom.network.message.ChatRoomReadyResponseMessage;
import cn.peldarel.chatroom.network.message.ZTruthResponseMessage;
import cn.peldarel.chatroom.network.message.ZgDialstartResponseMessage;
import cn.peldarel.chatroom.panel.ChatRoomPanel;
import cn.peldarel.chatroom.panel.MonthlyTopListDialog;
import cn.peldarel.chatroom.panel.WaitAnswerView;
import cn.peldarel.chatroom.panel.WeixinInfoView;
import cn.peldarel.sweetcone.anti.AntiRequestFactory;
import cn.peldarel.sweetcone.data.AgrCallParam;
import cn.peldarel.sweetcone.data.AnchorListData;
import cn.peldarel.sweetcone.data.User;
import cn.peldarel.sweetcone.message.UserListResponsedMessage;
import cn.peldarel.sweetcone.sync.SysInitCache;
import cn.peldarel.sweetcone.sync.data.SysInitData;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import io.agora.openvcall.AgoraAgentManager;
import io.agora.openvcall.ui.GridVideoViewContainer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChatRoomActivity extends BaseActivity {
    /**
     * Created in onCreate and added to uiController, so its init and de-init run together with the
     * activity's own. The subscribers below use it without a null check.
     */
    private AgoraAgentManager agoraManager = null;
    /**
     * Set to true by onCallConnected. A code 7 state change then reports an exception to the
     * server instead of closing the screen with a connection-failure toast.
     */
    private boolean connected = false;
    /**
     * Set by code 2 just before finish(). A later code 3 does not send an accept while in waiting
     * mode (callMode 2).
     */
    private boolean exitRequested = false;
    /**
     * Copied from roomInfo.lastMId on each accepted update and passed as the starting point when
     * message polling starts. Code 1 resets it to 0, so polling then starts from the beginning.
     */
    private long lastMessageId = 0;
    /**
     * Set when the user hangs up (TypeMessage 3 or 11), so that a status-5 update closes the
     * screen without the remote-hang-up toast.
     */
    private boolean selfHungUp = false;
    /**
     * Set by an mType 5 message. A status-5 update then leaves the activity open, so the charge
     * dialog that mType 5 showed stays visible.
     */
    private boolean interrupted = false;

    /**
     * Exists only when callMode is 2. cancelReadyListener writes into it in that mode.
     */
    private WaitAnswerView readyPanel;
    private ChatRoomPanel chatPanel;
    /**
     * Makes sure chatPanel is created and added only once, even though every status-2 update calls
     * onCallConnected.
     */
    private boolean panelInitialized;

    /**
     * Gathers the lifecycle listeners (currently agoraManager) so that initUIandEvent and
     * deInitUIandEvent reach all of them.
     */
    private UiLifecycleGroup uiController = new UiLifecycleGroup();

    /**
     * Remembers the last charge dialog so that showChargeDialog can skip opening a second one
     * while it is showing.
     */
    private Dialog messageDialog;
    private User remoteUser = null;
    private AgrCallParam callParam;
    private ChatRoomInfo roomInfo;
    /**
     * Taken from the "mode" extra, default 2. Value 2 builds the waiting panel and polls the wait
     * state. callType 3 and 4 force it to 1, and callType 6 forces it to 2.
     */
    private int callMode = 2;

    private ViewGroup operationLayout;
    private ViewGroup waitLayout;
    private ViewGroup gaussianLayout;
    /**
     * Taken from info.room.isPay on each accepted update, and forced to 1 for callType 3, 4 and 6.
     * ChatRoomPanel gets it only once, when the panel is created, so later changes do not reach an
     * existing panel.
     */
    private int payMode = 1;
    private int callType = 0;

    private VideoPlayer videoPlayer;
    private TextureVideoView videoView;
    private String videoUrl = "";

    /**
     * The Agora video grid. A code 9 state change hides it.
     */
    private GridVideoViewContainer videoContainer;

    /**
     * Adds nothing to the default Handler. It only serves the delayed finish() in the mType 7
     * branch.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    };

    /**
     * Records the zId in ZIdRegistry before starting the activity. The extra keys must match the
     * ones readIntentParams reads.
     */
    public static void launch(Activity activity, User userBase, AgrCallParam info, int mode, int type) {
        ZIdRegistry.getInstance().addZId(info.zId);
        Intent intent = new Intent(activity, ChatRoomActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("mode", mode);
        intent.putExtra("yuser", userBase);
        intent.putExtra("agrparam", info);
        intent.putExtra("type", type);
        activity.startActivity(intent);

    }

    /**
     * Same as launch, but also carries "videourl". Calls that come through launch leave that extra
     * absent, so readIntentParams sets videoUrl to null.
     */
    public static void launchWithVideo(Activity activity, User userBase, AgrCallParam info, int mode, int type, String videoUrl) {
        ZIdRegistry.getInstance().addZId(info.zId);
        Intent intent = new Intent(activity, ChatRoomActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("mode", mode);
        intent.putExtra("yuser", userBase);
        intent.putExtra("agrparam", info);
        intent.putExtra("type", type);
        intent.putExtra("videourl", videoUrl);
        activity.startActivity(intent);
    }

    /**
     * Resets roomInfo and exitRequested so that a reused instance starts clean. Returns false only
     * when "agrparam" is missing, and onCreate then finishes at once. Missing mode and type fall
     * back to 2 and 0.
     */
    private boolean readIntentParams() {

        roomInfo = null;
        Intent intent = getIntent();
        callParam = (AgrCallParam) intent.getSerializableExtra("agrparam");
        remoteUser = (User) intent.getSerializableExtra("yuser");
        callMode = intent.getIntExtra("mode", 2);
        callType = intent.getIntExtra("type", 0);
        // Overwrites the "" initializer. The result is null when the extra is absent.
        videoUrl = intent.getStringExtra("videourl");

        exitRequested = false;

        return callParam != null;
    }

    /**
     * Without this registration, agoraManager would miss the init and de-init calls that
     * uiController forwards.
     */
    private void bindAgoraManager() {
        uiController.addListener(agoraManager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These window flags let an incoming call show over the lock screen and dismiss the
        // keyguard.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        setContentView(R.layout.activity_chat_room);

        // Nothing is registered when the params are missing, so onDestroy's EventBus.unregister
        // then runs for a subscriber that was never registered.
        if (!readIntentParams()) {
            LogUtil.log("mAgrCallParam is null!");
            finish();
        } else {
            // Each listener below is matched to its request by command id. Registering them here,
            // before any request is sent, makes sure no response is missed.
            registerListener(readyListener);
            registerListener(cancelReadyListener);
            registerListener(followListener);
            registerListener(unfollowListener);
            registerListener(reportListener);
            registerListener(followStatusListener);
            registerListener(truthListener);
            registerListener(userInfoListener);
            registerListener(anchorListListener);
            registerListener(dialStartListener);
            EventBus.getDefault().register(this);

            videoContainer = (GridVideoViewContainer) findViewById(R.id.grid_video_view_container);
            gaussianLayout = (ViewGroup) findViewById(R.id.gaussian_layout);
            videoView = (TextureVideoView) findViewById(R.id.videview);
            ViewStub stub = (ViewStub) findViewById(R.id.small_video_view_dock);
            // The mode overrides come before the panel and the AgoraAgentManager are built,
            // because both depend on callMode. For example, type 3 with mode 2 in the intent ends
            // up in mode 1 and gets no waiting panel.
            if (callType == 3 || callType == 4) {
                callMode = 1;
                payMode = 1;
            }
            if (callType == 6) {
                callMode = 2;
                payMode = 1;
            }
            // Only waiting mode shows the panel that displays the remote user and this call's zId
            // while the call is unanswered.
            if (2 == callMode) {
                waitLayout = (ViewGroup) findViewById(R.id.wait_layout);
                readyPanel = new WaitAnswerView(this, remoteUser, callParam.zId, callType);
                waitLayout.addView(readyPanel);
            }
            agoraManager = new AgoraAgentManager(this, callMode, callType, videoContainer, stub, callParam);
            operationLayout = (ViewGroup) findViewById(R.id.operation_layout);
            bindAgoraManager();
            interrupted = false;
            selfHungUp = false;
            // The blurred portrait load is deferred with post so that it runs after onCreate has
            // returned. It reads remoteUser.userBase without a null check.
            gaussianLayout.post(new Runnable() {
                @Override
                public void run() {
                    loadBackground(remoteUser.userBase.portraitUrl);
                }
            });
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
        }

    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first. The cancel request is sent only while the waiting
        // layout is still visible, which means onCallConnected has not hidden it yet. For example,
        // pressing back during ringing cancels the call, while pressing back in an active call
        // only leaves.
        super.onBackPressed();
        if (waitLayout != null && waitLayout.getVisibility() == View.VISIBLE) {
            sendMessage(ChatRoomRequests.createCancel(UserSettingsManager.getInstance().getNewUid(), callParam.zId));
        }
    }

    @Override
    protected void initUIandEvent() {
        // For callType 3 and 4, playback of the video from the intent URL starts here and callMode
        // is forced to 1 again.
        uiController.initUIandEvent();
        if (callType == 3 || callType == 4) {
            videoView.setVisibility(View.VISIBLE);
            videoPlayer = new VideoPlayer(videoView, videoUrl);
            callMode = 1;
            LogUtil.log(this.getClass().getName(),"VIDEO", videoUrl);
        }
    }

    @Override
    protected void deInitUIandEvent() {
        uiController.deInitUIandEvent();
        // Stops both pollings for this zId and sends an over request, so leaving the screen ends
        // the call on the server side. When the current user has isHost == 1, an
        // UpdateSetPriceMessage is also posted.
        PollingService.stopChatRoomMsgPolling(getApplicationContext(), callParam.zId);
        PollingService.stopChatRoomWaitPolling(getApplicationContext(), callParam.zId);
        sendMessage(ChatRoomRequests.createOver(UserSettingsManager.getInstance().getNewUid(), callParam.zId));
        if (videoPlayer != null) {
            videoPlayer.stopPlayback();
        }

        User user = AccountManager.getInstance().getUser();
        if (user != null && user.userBase.isHost == 1) {
            UpdateSetPriceMessage message = new UpdateSetPriceMessage();
            EventBus.getDefault().post(message);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the ring that cancelReadyListener may have started, and clears the gift selection,
        // so that neither outlives the screen.
        RingPlayer.stop();
        EventBus.getDefault().unregister(this);
        GiftManager.getInstance().clearSelection();
        super.onDestroy();
    }

    /**
     * Goes through the pushed messages only when msgNum > 0 and the list is non-null, and acts on
     * each one by its mType. Types other than 4 to 9 are ignored. This runs before the status
     * switch in onReceiveChatRoomInfo, so flags set here already apply to that same update.
     */
    private void handleMessages(ChatRoomInfo i) {

        if (i.msgList != null && i.msgList.msgNum > 0) {
            for (ChatRoomItemMsg msg : i.msgList.msg) {
                switch (msg.mType) {
                    case 4:
                        // mType 4 only offers a recharge. The call goes on.
                        showChargeDialog(msg.content);
                        break;

                    case 5:
                        // interrupted is set before the status switch runs. If the same update
                        // also carries status 5, the screen therefore stays open on the charge
                        // dialog. The over request and the stop of message polling end the call
                        // right away.
                        interrupted = true;
                        showChargeDialog(msg.content);
                        sendMessage(ChatRoomRequests.createOver(UserSettingsManager.getInstance().getNewUid(), callParam.zId));
                        PollingService.stopChatRoomMsgPolling(getApplicationContext(), callParam.zId);
                        break;

                    case 6:
                        // Confirming posts TypeMessage(4), which onOperation turns into the 6025
                        // EventBusOptions post.
                        DialogFactory.showCommonDialog(this, true, "", msg.content, new Runnable() {
                            @Override
                            public void run() {
                                TypeMessage message = new TypeMessage(4);
                                EventBus.getDefault().post(message);
                            }
                        }, null, getResources().getString(R.string.confirm), getResources().getString(R.string.cancel));
                        break;
                    case 7:
                        // The dialog's confirm button finishes the activity, but the screen closes
                        // 1000 ms later anyway, whatever the user does.
                        DialogFactory.showCommonDialog(this, true, "", msg.content, new Runnable() {
                            @Override
                            public void run() {
                                ChatRoomActivity.this.finish();
                            }
                        }, null, getResources().getString(R.string.confirm), getResources().getString(R.string.cancel));
                        PollingService.stopChatRoomMsgPolling(getApplicationContext(), callParam.zId);
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ChatRoomActivity.this.finish();
                            }
                        }, 1000);
                        break;
                    case 8:
                        // The message is passed on only once the call has connected and chatPanel
                        // exists.
                        if (chatPanel != null) {
                            chatPanel.showRealTalk(msg);
                        }
                        break;

                    case 9:
                        // Dial results are applied only when room.isInit is 0.
                        if (chatPanel != null && i.room.isInit == 0) {
                            chatPanel.onOperationSelected(msg.dialResult);
                        }
                        break;

                }
            }
        }
    }

    /**
     * Opens at most one charge dialog at a time. A second charge message that arrives while a
     * dialog is visible is dropped, not queued.
     */
    private void showChargeDialog(String str) {
        if (messageDialog == null || !messageDialog.isShowing()) {
            messageDialog = DialogFactory.showCommonDialog(this, true, "", str, new Runnable() {
                @Override
                public void run() {
                    TypeMessage message = new TypeMessage(4);
                    EventBus.getDefault().post(message);
                }
            }, null, getResources().getString(R.string.live_to_charge), getResources().getString(R.string.cancel));
        }
    }

    @Subscribe
    public void onReceiveChatRoomInfo(ChatRoomInfo info) {

        // Updates for any other zId are ignored, so that a room left over from another call cannot
        // drive this screen.
        if (info != null && info.room.zId == this.callParam.zId) {

            if (chatPanel != null) {
                // The panel gets every matching update, including the stale ones that the check
                // below skips.
                chatPanel.setChatRoomInfo(info);
            }

            // Statuses only move forward. If the current status is 2 and an update arrives with
            // status 1, it is skipped. An update with an equal status is processed again.
            if (info != null && roomInfo != null && info.room.status < roomInfo.room.status) {
                // an update with an older status than the current one is ignored
            }else{
                agoraManager.updateUserInfo(info);
                    /* Handle messages if any */
                handleMessages(info);

                // With callType 4, for example, payMode becomes 1 even when isPay is 0.
                payMode = info.room.isPay;
                if (callType == 3 || callType == 4 || callType == 6) {
                    payMode = 1;
                }

                switch (info.room.status) {
                    case 1:
                        // For a type-6 room at status 1, an accept is sent automatically once
                        // waitNum exceeds 2. With waitNum 3 the accept goes out, with 2 it does
                        // not. Every further update that meets this condition sends another
                        // accept.
                        if(info.room.type == 6 && info.room.waitNum > 2){
                            sendMessage(ChatRoomRequests.createAccept(UserSettingsManager.getInstance().getNewUid(), info.room.zId));
                        }
                        break;
                    case 2:
                        onCallConnected(info);
                        break;

                    case 3:
                        // Both pollings are stopped before finish(), because deInitUIandEvent
                        // would otherwise be the only place that stops them.
                        if (callParam != null) {
                            PollingService.stopChatRoomWaitPolling(getApplicationContext(), callParam.zId);
                            PollingService.stopChatRoomMsgPolling(getApplicationContext(), callParam.zId);
                        }
                        showToast("对方已取消");
                        finish();
                        break;

                    case 4:
                        showToast("对方已拒绝");
                        finish();
                        break;
                    case 5:
                        // The toast appears only when the remote side ended the call. Examples:
                        // selfHungUp true gives no toast and finish; interrupted true gives no
                        // toast and no finish.
                        if (!selfHungUp && !interrupted) {
                            showToast("对方已挂断，通话结束");
                        }
                        if (!interrupted) {
                            finish();
                        }
                        break;
                    case 6:
                        // The cancel button is hidden before closing, so it cannot be pressed
                        // while the screen goes away.
                        if (readyPanel != null) {
                            readyPanel.hideCancelButton();
                        }
                        finish();
                        break;
                    case 7:
                        showToast("通话已结束");
                        finish();
                        break;
                }

                // Only non-stale updates are stored, so the status comparison above always uses
                // the newest status that was accepted.
                this.roomInfo = info;
                lastMessageId = roomInfo.lastMId;
            }



        }
    }

    /**
     * Runs on every status-2 update. The null checks on videoPlayer and panelInitialized make
     * video start and panel creation happen only once, while the ring stop and the hiding of
     * layouts simply repeat without effect.
     */
    private void onCallConnected(ChatRoomInfo info) {
        // For callType 6 the video comes from the room data rather than the intent. The log line
        // still prints the intent URL.
        if (callType == 6) {
            if (videoPlayer == null) {
                videoView.setVisibility(View.VISIBLE);
                videoPlayer = new VideoPlayer(videoView, info.room.videoUrl);
                callMode = 1;
                LogUtil.log(this.getClass().getName(), "VIDEO", videoUrl);
                MobclickAgent.onEvent(BaseApplication.getContext(), "user_prompt_dial_connected");
            }
        }


        RingPlayer.stop();
        if (gaussianLayout.getVisibility() == View.VISIBLE) {
            gaussianLayout.setVisibility(View.GONE);
        }

        connected = true;

        // Clearing the waiting layout also makes onBackPressed stop sending cancel requests.
        if (waitLayout != null && waitLayout.getVisibility() == View.VISIBLE) {
            waitLayout.removeAllViews();
            waitLayout.setVisibility(View.GONE);
        }

        if (!panelInitialized) {
            panelInitialized = true;
            // The panel is created with the current payMode and zId. The follow state comes from
            // the intent user until a follow response updates it.
            chatPanel = new ChatRoomPanel(this, payMode, callParam.zId);
            operationLayout.addView(chatPanel);
            chatPanel.setFollowStatus(remoteUser.userFollow.isFollow);
        }

    }

    /**
     * Handles the numeric codes from the call layer. Codes not handled below are ignored.
     */
    @Subscribe
    public void onReceiveStateChange(CodeMessage msg) {
        if (msg.getCode() == 1) {
            // Code 1: type-6 and waiting-mode calls start wait polling and send the call request.
            // Other calls start message polling from id 0.
            lastMessageId = 0;
            if (callType == 6) {
                PollingService.startChatRoomWaitPolling(getApplicationContext(), callParam.zId);
                sendMessage(ChatRoomRequests.createCall(UserSettingsManager.getInstance().getNewUid(), remoteUser.userBase.uId, callParam.zId, callType));
            } else if (callMode == 2) {
                PollingService.startChatRoomWaitPolling(getApplicationContext(), callParam.zId);
                sendMessage(ChatRoomRequests.createCall(UserSettingsManager.getInstance().getNewUid(), remoteUser.userBase.uId, callParam.zId, callType));
            } else {
                PollingService.startChatRoomMsgPolling(getApplicationContext(), callParam.zId, lastMessageId);
            }
        } else if (msg.getCode() == 2) {
            // exitRequested is set before finishing, so a code 3 that arrives late does not send
            // an accept in waiting mode.
            exitRequested = true;
            finish();
        } else if (msg.getCode() == 3) {
            // Accepts and starts message polling from lastMessageId, unless the user has already
            // asked to exit in waiting mode.
            if (!exitRequested || callMode != 2) {
                sendMessage(ChatRoomRequests.createAccept(UserSettingsManager.getInstance().getNewUid(), callParam.zId));
                PollingService.startChatRoomMsgPolling(getApplicationContext(), callParam.zId, lastMessageId);
            }
        } else if (msg.getCode() == 7) {
            // Code 7 is ignored for callType 3 and 6. Otherwise a connected call reports an
            // exception, and an unconnected one shows a failure toast and closes.
            if (callType != 3 && callType != 6) {
                if (connected) {
                    sendMessage(ChatRoomRequests.createException(UserSettingsManager.getInstance().getNewUid(), callParam.zId));
                } else {
                    showToast("建立连接失败，烦请重试。");
                    finish();
                }
            }
        } else if (msg.getCode() == 9) {
            // Passes fixed arguments to the first-frame callback itself, then hides the video
            // grid.
            agoraManager.onFirstRemoteVideoDecoded(1, 368, 640, 0);
            LogUtil.log(ChatRoomActivity.class.getName(),"VIDEO", "FAKE_ACCEPT");
            videoContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Reacts to panel actions, one TypeMessage type each. Other types do nothing.
     */
    @Subscribe
    public void onOperation(TypeMessage message) {
        if (message != null) {
            switch (message.getType()) {
                case 7:
                    // The mute state is read back after the switch, so the panel shows the
                    // manager's actual state.
                    agoraManager.switchMute();
                    boolean muted = agoraManager.isAudioMuted();
                    if (chatPanel != null) {
                        chatPanel.setMute(muted);
                    }

                    break;

                case 1:
                    agoraManager.switchCamera();
                    break;

                case 3:
                    // The flag is set before onBackPressed finishes the activity, so that any
                    // later status 5 shows no toast. Polling stops first so that no more messages
                    // arrive.
                    selfHungUp = true;
                    PollingService.stopChatRoomMsgPolling(getApplicationContext(), callParam.zId);
                    sendMessage(ChatRoomRequests.createOver(UserSettingsManager.getInstance().getNewUid(), callParam.zId));
                    onBackPressed();

                    break;

                case 2:

                    // A follow status of 0 sends a follow request. Any other status, or a missing
                    // panel, sends an unfollow request. followListener and unfollowListener then
                    // update the panel.
                    if (chatPanel != null && chatPanel.getFollowStatus() == 0) {
                        BBBaseHttpMessage msg = new BBBaseHttpMessage(1042000);
                        msg.addParam("yUId", remoteUser.userBase.uId);
                        sendMessage(msg);
                    } else {
                        BBBaseHttpMessage msg = new BBBaseHttpMessage(1042001);
                        msg.addParam("yUId", remoteUser.userBase.uId);
                        sendMessage(msg);
                    }
                    break;

                case 6:
                    showReportDialog();
                    break;

                case 4:
                    // Asks some other subscriber, through the 6025 option with this activity as
                    // context and true as payload, to open the recharge flow.
                    EventBusOptions messageEB = new EventBusOptions(6025);
                    messageEB.context = this;
                    messageEB.payload = true;
                    EventBus.getDefault().post(messageEB);
                    break;

                case 12:
                    // With payMode 0 the relation query is about the current user's own uid;
                    // otherwise it is about the remote user.
                    if (payMode == 0) {
                        sendMessage(ChatRoomRequests.createRelationQuery(UserSettingsManager.getInstance().getNewUid(),
                                AccountManager.getInstance().getUser().userBase.uId));
                    } else {
                        sendMessage(ChatRoomRequests.createRelationQuery(UserSettingsManager.getInstance().getNewUid(), remoteUser.userBase.uId));
                    }
                    break;

                case 10:
                    // Needs roomInfo, so it works only after at least one update has been
                    // accepted. The source argument is fixed at 3.
                    sendMessage(ChatRoomRequests.createRelationWithSource(UserSettingsManager.getInstance().getNewUid(), remoteUser.userBase.uId
                            , roomInfo.room.zId, 3));
                    break;

                case 9:
                    sendMessage(ChatRoomRequests.createTruth(UserSettingsManager.getInstance().getNewUid(), callParam.zId));
                    break;

                case 11:
                    // Same as type 3, but with the remote-hang-up toast shown first.
                    showToast("对方已挂断，通话结束");
                    selfHungUp = true;
                    PollingService.stopChatRoomMsgPolling(getApplicationContext(), callParam.zId);
                    sendMessage(ChatRoomRequests.createOver(UserSettingsManager.getInstance().getNewUid(), callParam.zId));
                    onBackPressed();
                    break;

                case 13:
                    checkDialPrice();
                    break;
            }
        }
    }

    /**
     * Does nothing until both the init data and roomInfo exist. The dial starts only when the
     * coins cover the price: price 100 with 80 coins opens the recharge dialog, while 100 coins
     * starts the dial, because the check is strictly greater.
     */
    private void checkDialPrice() {

        SysInitData initData = SysInitCache.getInstance().getData();

        if(initData != null && roomInfo != null){
            if(initData.appConfig.dialPrice > roomInfo.user.userBase.coinNum){
                DialogFactory.showCommonDialog(this, true, null, getResources().getString(R.string.wheel_shortofcoin), new Runnable() {
                    @Override
                    public void run() {
                        TypeMessage message = new TypeMessage(4);
                        EventBus.getDefault().post(message);
                    }
                }, null, getResources().getString(R.string.live_to_charge), getResources().getString(R.string.cancel));
            }else{
                sendMessage(ChatRoomRequests.createDialStart(UserSettingsManager.getInstance().getNewUid(), callParam.zId));
            }
        }
    }

    /**
     * The report request is sent only after the user confirms. reportListener closes the screen on
     * success.
     */
    private void showReportDialog() {
        DialogFactory.showCommonDialog(this, true, "", getString(R.string.chat_room_report_confim), new Runnable() {
            @Override
            public void run() {
                BBBaseHttpMessage msg = AntiRequestFactory.createReportMessage(remoteUser.userBase.uId);
                sendMessage(msg);
            }
        }, null, getResources().getString(R.string.confirm), getResources().getString(R.string.cancel));

    }

    /**
     * Records the zId again on every response, even when the screen is finishing. An error closes
     * the screen. A success changes the panel's follow state only for this activity's own
     * ChatRoomMsgResponseMessage.
     */
    private HttpMessageListener followStatusListener = new HttpMessageListener(1041001) {

        @Override
        public void onMessage(ResponsedMessage message) {

            handleResponse((HttpResponsedMessage) message);

        }

        public void handleResponse(HttpResponsedMessage message) {
            ZIdRegistry.getInstance().addZId(callParam.zId);
            if (ChatRoomActivity.this.isFinishing()) {
                return;
            }

            if (message.hasError()) {
                if (!ChatRoomActivity.this.isFinishing()) {
                    showToast(message.getErrorString());
                }
                finish();
            } else {
                if (message.getOrginalMessage().getTag() == getUniqueId()) {
                    if (message instanceof ChatRoomMsgResponseMessage) {
                        ChatRoomMsgResponseMessage rt = (ChatRoomMsgResponseMessage) message;
                        if (chatPanel != null) {
                            chatPanel.setFollowStatus(rt.getRoomMsg().yuser.userFollow.isFollow);
                        }
                    }
                }
            }
        }
    };

    /**
     * An error closes the screen. A matching success plays the ring and, in waiting mode, hands
     * the returned remote user to the waiting panel.
     */
    private HttpMessageListener cancelReadyListener = new HttpMessageListener(1041002) {

        @Override
        public void onMessage(ResponsedMessage message) {
            handleResponse((HttpResponsedMessage) message);
        }

        public void handleResponse(HttpResponsedMessage message) {

            if (ChatRoomActivity.this.isFinishing()) {
                return;
            }

            if (message.hasError()) {
                if (!ChatRoomActivity.this.isFinishing()) {
                    showToast(message.getErrorString());
                }
                finish();
            } else if (message.getOrginalMessage().getTag() == getUniqueId() && message instanceof ChatRoomMsgResponseMessage) {
                ZIdRegistry.getInstance().addZId(callParam.zId);
                RingPlayer.play(ChatRoomActivity.this);
                switch (callMode) {
                    case 2:
                        ChatRoomMsgResponseMessage rm = (ChatRoomMsgResponseMessage) message;
                        readyPanel.setCancelReady(rm.getRoomMsg().yuser);
                        break;
                }

            }
        }
    };

    /**
     * Only shows error toasts. A success needs no action here.
     */
    private HttpMessageListener readyListener = new HttpMessageListener(1041006) {

        @Override
        public void onMessage(ResponsedMessage message) {
            handleResponse((HttpResponsedMessage) message);
        }

        public void handleResponse(HttpResponsedMessage message) {

            if (ChatRoomActivity.this.isFinishing()) {
                return;
            }

            if (message.hasError()) {
                if (!ChatRoomActivity.this.isFinishing()) {
                    showToast(message.getErrorString());
                }
            } else if (message.getOrginalMessage().getTag() == getUniqueId() && !(message instanceof ChatRoomReadyResponseMessage)) {

            }
        }
    };

    /**
     * The panel is set to followed (1) only for this activity's own request. Errors keep the old
     * state.
     */
    private HttpMessageListener followListener = new HttpMessageListener(1042000) {

        @Override
        public void onMessage(ResponsedMessage message) {
            handleResponse((HttpResponsedMessage) message);
        }

        public void handleResponse(HttpResponsedMessage message) {
            if (ChatRoomActivity.this.isFinishing()) {
                return;
            }

            if (message.hasError()) {
                if (!ChatRoomActivity.this.isFinishing()) {
                    showToast(message.getErrorString());
                }
            } else if (message.getOrginalMessage().getTag() == getUniqueId() && message instanceof JsonHttpResponsedMessage) {
                if (chatPanel != null) {
                    chatPanel.setFollowStatus(1);
                }
            }
        }
    };

    /**
     * The counterpart of followListener: it sets the panel to 0 on success.
     */
    private HttpMessageListener unfollowListener = new HttpMessageListener(1042001) {

        @Override
        public void onMessage(ResponsedMessage message) {
            handleResponse((HttpResponsedMessage) message);
        }

        public void handleResponse(HttpResponsedMessage message) {
            if (ChatRoomActivity.this.isFinishing()) {
                return;
            }

            if (message.hasError()) {
                if (!ChatRoomActivity.this.isFinishing()) {
                    showToast(message.getErrorString());
                }
            } else if (message.getOrginalMessage().getTag() == getUniqueId() && message instanceof JsonHttpResponsedMessage) {
                if (chatPanel != null) {
                    chatPanel.setFollowStatus(0);
                }
            }
        }
    };

    /**
     * A successful report shows a toast and closes the call screen.
     */
    private HttpMessageListener reportListener = new HttpMessageListener(1041012) {

        @Override
        public void onMessage(ResponsedMessage message) {
            handleResponse((HttpResponsedMessage) message);
        }

        public void handleResponse(HttpResponsedMessage message) {
            if (ChatRoomActivity.this.isFinishing()) {
                return;
            }

            if (message.hasError()) {
                if (!ChatRoomActivity.this.isFinishing()) {
                    showToast(message.getErrorString());
                }
            } else if (message.getOrginalMessage().getTag() == getUniqueId() && message instanceof JsonHttpResponsedMessage) {
                showToast("举报成功");
                finish();
            }
        }
    };


    /**
     * Errors are shown without the repeated isFinishing check. A matching response with succ 0
     * shows the server's reason. Other succ values show nothing.
     */
    private HttpMessageListener truthListener = new HttpMessageListener(1041015) {

        @Override
        public void onMessage(ResponsedMessage message) {
            handleResponse((HttpResponsedMessage) message);
        }

        public void handleResponse(HttpResponsedMessage message) {

            if (ChatRoomActivity.this.isFinishing()) {
                return;
            }

            if (message.hasError()) {
                showToast(message.getErrorString());
            } else if (message.getOrginalMessage().getTag() == getUniqueId() && message instanceof ZTruthResponseMessage) {
                ZTruthResponseMessage rg = (ZTruthResponseMessage) message;
                if (rg != null && rg.succ == 0) {
                    showToast(rg.reason);
                }
            }
        }
    };

    /**
     * Unlike the listeners above, this one does not check isFinishing and does not close the
     * screen. The view gets the sum of liveNum and liveTtNum, so 3 and 2 show 5. It also needs
     * roomInfo to be set.
     */
    private HttpMessageListener userInfoListener = new HttpMessageListener(1040007) {

        @Override
        public void onMessage(ResponsedMessage message) {
            handleResponse((HttpResponsedMessage) message);
        }

        public void handleResponse(HttpResponsedMessage message) {
            hideProgressBar();
            if (message.hasError()) {
                showToast(message.getErrorString());
            } else {
                if (message instanceof PWxInfoResponseMessage &&
                        message.getOrginalMessage().getTag() == getUniqueId()) {
                    PWxInfoResponseMessage rt = (PWxInfoResponseMessage) message;
                    WeixinInfoView view = new WeixinInfoView(ChatRoomActivity.this, rt.getUser(), payMode, roomInfo.room.liveNum + roomInfo.room.liveTtNum, new WeixinInfoView.OnCloseListener() {
                        @Override
                        public void onClose() {
                            // Dismisses the dialog and drops the reference, so a later close
                            // cannot dismiss it a second time.
                            if (profileDialog != null) {
                                profileDialog.dismiss();
                                profileDialog = null;
                            }
                        }
                    });
                    profileDialog = DialogFactory.createDialogWindow(ChatRoomActivity.this, view);
                }
            }
        }
    };

    /**
     * Hides the progress bar, then shows the monthly list dialog with the returned anchor data,
     * but only for this activity's own request.
     */
    private HttpMessageListener anchorListListener = new HttpMessageListener(1040012) {

        @Override
        public void onMessage(ResponsedMessage message) {
            handleResponse((HttpResponsedMessage) message);
        }

        public void handleResponse(HttpResponsedMessage message) {
            hideProgressBar();
            if (message.hasError()) {
                showToast(message.getErrorString());
            } else {
                if (message instanceof UserListResponsedMessage &&
                        message.getOrginalMessage().getTag() == getUniqueId()) {
                    UserListResponsedMessage rt = (UserListResponsedMessage) message;
                    AnchorListData data = rt.getData();
                    MonthlyTopListDialog.getInstance().getDialog(ChatRoomActivity.this, data);
                }
            }
        }
    };

    /**
     * Set by userInfoListener and cleared by the view's close callback. At most one reference is
     * kept, so a second response replaces the first one.
     */
    private Dialog profileDialog;

    /**
     * Hands the dial result to chatPanel without a null check. The dial is normally started from
     * the panel, so the panel exists by then.
     */
    private HttpMessageListener dialStartListener = new HttpMessageListener(1041016) {

        @Override
        public void onMessage(ResponsedMessage message) {
            handleResponse((HttpResponsedMessage) message);
        }

        public void handleResponse(HttpResponsedMessage message) {
            hideProgressBar();
            if (message.hasError()) {
                showToast(message.getErrorString());
            } else {
                if (message instanceof ZgDialstartResponseMessage &&
                        message.getOrginalMessage().getTag() == getUniqueId()) {
                    ZgDialstartResponseMessage rt = (ZgDialstartResponseMessage) message;
                    GameResult dialResult = rt.getData();
                    chatPanel.onGameResult(dialResult);
                }
            }
        }
    };

    /**
     * Loads the portrait with a fixed suffix appended to its URL and with the gaussian-blur
     * options. A failed load leaves the background unchanged.
     */
    private void loadBackground(String url) {
        ImageLoader.getInstance().loadImage(url + "!umid", null, ImageConfig.gaussianBlurOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                gaussianLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // The bitmap is scaled to the layout's current width and height before it is set
                // as the background, so it fills the layout without a later resize.
                Bitmap bitmap = BitmapUtil.scaleToSize(loadedImage, gaussianLayout.getWidth(), gaussianLayout.getHeight());
                BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                gaussianLayout.setBackgroundDrawable(drawable);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                super.onLoadingCancelled(imageUri, view);
            }
        });
    }

}
