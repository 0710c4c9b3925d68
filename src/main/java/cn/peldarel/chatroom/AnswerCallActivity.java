/*
 * Full-screen incoming-call screen that wakes and unlocks the device, rings, and waits for the
 * user to accept or reject a chat-room call. start uses the static activeRoomId so one room opens
 * only one screen. onCreate reads the user, room and call parameters from the Intent, holds a
 * bright wake lock, starts wait polling and registers with EventBus and the 1041008 HTTP listener.
 * Room-status events from EventBus either refresh the caller view or close the screen. onDestroy
 * stops ringing, releases the lock, stops polling and unregisters.
 */
package cn.peldarel.chatroom;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adp.lib.util.BitmapUtil;
import cn.peldarel.adk.core.cache.ImageConfig;
import cn.peldarel.adk.core.widget.BBImageView;
import cn.peldarel.adk.eventbus.EventBusOptions;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.baobao.dialog.DialogFactory;
import cn.peldarel.chatroom.util.CoinFormat;
import cn.peldarel.chatroom.util.RingPlayer;
import cn.peldarel.chatroom.network.ChatRoomRequests;
import cn.peldarel.chatroom.network.data.ChatRoomInfo;
import cn.peldarel.chatroom.panel.OperationItemView;
import cn.peldarel.sweetcone.data.AgrCallParam;
import cn.peldarel.sweetcone.data.RoomInfo;
import cn.peldarel.sweetcone.data.User;
import cn.peldarel.sweetcone.widget.GradeIconView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AnswerCallActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Room id of the last call screen launched; -1 until one starts. Nothing in this class resets
     * it, so a later start for the same room id is ignored.
     */
    public static long activeRoomId = -1;

    /**
     * Opens the screen only when info.zId differs from activeRoomId, recording the id first so
     * repeated notifications for one room open a single screen. The registry is given param.zId,
     * not info.zId. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
     */
    public static void start(Context context, RoomInfo info, User user, AgrCallParam param) {
        if (activeRoomId != info.zId) {
            activeRoomId = info.zId;
            ZIdRegistry.getInstance().addZId(param.zId);
            Intent intent = new Intent(context, AnswerCallActivity.class);
            intent.putExtra("user", user);
            intent.putExtra("info", info);
            intent.putExtra("param", param);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private User user;
    private RoomInfo roomInfo;
    private ChatRoomInfo chatRoomInfo;
    private AgrCallParam callParam;

    /**
     * The extras are the Serializable values start put under the keys user, param and info; a
     * missing key leaves the field null.
     */
    private void readIntentExtras() {
        user = (User) getIntent().getSerializableExtra("user");
        callParam = (AgrCallParam) getIntent().getSerializableExtra("param");
        roomInfo = (RoomInfo) getIntent().getSerializableExtra("info");
    }

    private View rootView;
    private BBImageView portraitView;
    private TextView nameView;
    private GradeIconView gradeView;
    private OperationItemView rejectButton;
    private OperationItemView acceptButton;
    private TextView infoView;
    private TextView statusView;
    /**
     * Bright-screen wake lock taken in onCreate. It is released and nulled either when a matching
     * 1041008 response arrives or in onDestroy, and the null check keeps it from being released
     * twice.
     */
    private PowerManager.WakeLock wakeLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags let the call screen show over the lock screen, turn the display on and keep
        // it on while ringing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | //
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | //
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | //
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON //
        );
        setContentView(R.layout.activity_answer_call);
        readIntentExtras();

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Answer");
        wakeLock.acquire();
        rootView = findViewById(R.id.rootview);
        // Pairs with unregister in onDestroy; both onReceiveChatRoomInfo subscribers depend on it
        // for status updates.
        EventBus.getDefault().register(this);
        // Polling is keyed by the room id and is stopped with the same id in onDestroy or when a
        // matching server response arrives.
        PollingService.startChatRoomWaitPolling(getApplicationContext(), roomInfo.zId);
        // answering gates the ChatRoomInfo subscriber; only the accept path clears it, just before
        // the chat room is launched.
        answering = true;
        registerListener(answerListener);
        portraitView = (BBImageView) findViewById(R.id.portrait);
        nameView = (TextView) findViewById(R.id.name);
        gradeView = (GradeIconView) findViewById(R.id.grade);
        statusView = (TextView) findViewById(R.id.status);
        infoView = (TextView) findViewById(R.id.info);

        rejectButton = (OperationItemView) findViewById(R.id.reject);
        acceptButton = (OperationItemView) findViewById(R.id.accept);

        rejectButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);
        // Ringing stops in onDestroy or on a successful response matching this screen.
        RingPlayer.playByRingerMode(this);
        // 关闭通知栏
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /**
     * Called only from the ChatRoomInfo subscriber at status 1, after user has been replaced by
     * newInfo.yuser, so the caller's portrait, name and grade come from the server event rather
     * than the Intent. Room type 1 shows the callback invite with the formatted price, and type 2
     * shows the grab invite. Any other type, or a null roomInfo, shows the plain invite in
     * statusView instead. The grade icon is visible only when isHost is 0.
     */
    private void updateView() {
        loadBackground(user.userBase.portraitUrl);
        portraitView.setImageID(user.userBase.portraitUrl);
        portraitView.setSuffix(ImageConfig.bigUserSuffix);
        portraitView.loadImage();
        nameView.setText(user.userBase.nickName);
        if (roomInfo != null && roomInfo.type == 1) {
            statusView.setText("");
            infoView.setText(getString(R.string.chat_room_invite_dial_callback,
                    CoinFormat.formatCoin(user.userZhibo.price)));
        } else if (roomInfo != null && roomInfo.type == 2) {
            statusView.setText("");
            infoView.setText(getString(R.string.chat_room_invite_grab));
        } else {
            infoView.setText("");
            statusView.setText(R.string.chat_room_invite);
        }
        if (user.userBase.isHost == 0) {
            gradeView.setVisibility(View.VISIBLE);
        } else {
            gradeView.setVisibility(View.GONE);
        }
        gradeView.setGrade(user.userBase.grade);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Backing out counts as declining: a reject request for this user and room is sent after
        // the activity starts finishing.
        sendMessage(ChatRoomRequests.createReject(user.userBase.uId, roomInfo.zId));
    }

    /**
     * Undoes what onCreate set up in case the screen closes before a matching server response:
     * ringing, the wake lock, polling and the EventBus registration.
     */
    @Override
    protected void onDestroy() {
        RingPlayer.stop();
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        PollingService.stopChatRoomWaitPolling(this, roomInfo.zId);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Reject sends the request and closes at once without waiting for the response.
        if (id == R.id.reject) {
            sendMessage(ChatRoomRequests.createReject(user.userBase.uId, roomInfo.zId));
            finish();
        } else if (id == R.id.accept) {
            // Room type 4 cannot be answered here. The call is rejected and a dialog with the
            // live_no_enough_prompt text opens. Its live_to_charge button posts EventBus option
            // 6025 with payload true and this activity as context. Dismissing the dialog by any
            // route closes the screen.
            if(roomInfo.type == 4){
                sendMessage(ChatRoomRequests.createReject(user.userBase.uId, roomInfo.zId));
                DialogFactory.showCommonDialog(this, true, "", getResources().getString(R.string.live_no_enough_prompt), new Runnable() {
                    @Override
                    public void run() {
                        EventBusOptions eBusOption = new EventBusOptions(6025);
                        eBusOption.context = AnswerCallActivity.this;
                        eBusOption.payload = true;
                        EventBus.getDefault().post(eBusOption);
                    }
                }, null, getResources().getString(R.string.live_to_charge), getResources().getString(R.string.cancel))
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                finish();
                            }
                        });
            }
            else {
                // Cleared before launching so later ChatRoomInfo events no longer act on this
                // finishing screen. The chat room is opened with 1 plus the room's type and video
                // URL.
                answering = false;
                ChatRoomActivity.launchWithVideo(this, user, callParam, 1,
                        roomInfo.type, roomInfo.videoUrl);
                finish();
            }
        }
    }

    @Subscribe
    public void onReceiveChatRoomInfo(RoomInfo roomInfo) {
        // Null events are ignored. Status -1 or 3 shows a cancelled toast and 6 shows the
        // no-answer message; each of these closes the screen. Unlike the ChatRoomInfo subscriber,
        // this one checks neither the room id nor answering.
        if (roomInfo == null) {

        } else if (roomInfo.status == -1
                || roomInfo.status == 3) {
            showToast("对方已取消");
            finish();
        } else if (roomInfo.status == 6) {
            showToast(R.string.chat_room_no_answer);
            finish();
        }
    }

    @Subscribe
    public void onReceiveChatRoomInfo(ChatRoomInfo newInfo) {
        // Only events for this call's room are handled, and only while answering is true. A status
        // lower than the last one kept is dropped, so out-of-order updates cannot move backwards.
        // For example, after status 5 is kept, a late status 1 is ignored. Status 1 refreshes the
        // caller view; 3, 5, 6 and 7 show a message and close.
        if (newInfo != null && answering && newInfo.room.zId == callParam.zId) {
            if (newInfo == null || chatRoomInfo == null
                    || newInfo.room.status >= chatRoomInfo.room.status) {
                switch (newInfo.room.status) {
                    case 1:
                        user = newInfo.yuser;
                        updateView();
                        break;
                    case 3:
                        showToast("对方已取消");
                        finish();
                        break;
                    case 5:
                        showToast("对方已挂断");
                        finish();
                        break;
                    case 6:
                        showToast("通话已结束");
                        finish();
                        break;
                    case 7:
                        showToast("聊天室异常，已关闭");
                        finish();
                        break;
                    default:
                        break;
                }
                // Kept as the baseline for the ordering check, including statuses that close the
                // screen.
                chatRoomInfo = newInfo;
            }
        }
    }

    /**
     * Listens for responses to HTTP command 1041008. Errors show as a toast. On success, only a
     * response whose original message tag equals getUniqueId() stops ringing, releases the wake
     * lock and stops polling early; the screen itself stays open.
     */
    private HttpMessageListener answerListener = new HttpMessageListener(1041008) {

        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            handleResponse((HttpResponsedMessage) responsedMessage);
        }

        public void handleResponse(HttpResponsedMessage responsedMessage) {
            // Responses that arrive after the screen has started finishing are ignored.
            if (isFinishing())
                return;
            if (responsedMessage.hasError()) {
                if (!isFinishing())
                    showToast(responsedMessage.getErrorString());
            } else {
                if (responsedMessage.getOrginalMessage().getTag() == getUniqueId()) {
                    RingPlayer.stop();
                    if (wakeLock != null) {
                        wakeLock.release();
                        wakeLock = null;
                    }
                    PollingService.stopChatRoomWaitPolling(AnswerCallActivity.this,
                            roomInfo.zId);
                }
            }
        }
    };

    /**
     * Set true in onCreate and set false only on the accept path before the chat room launches.
     */
    private boolean answering = false;

    /**
     * Load the portrait and set it as the root view background
     *
     * @param url portrait url
     */
    private void loadBackground(String url) {
        // Loads the portrait URL with the !umid suffix using the Gaussian blur options. On success
        // the bitmap is resized to the root view's width and height and set as the background. A
        // failed or cancelled load leaves the background unchanged.
        ImageLoader.getInstance().loadImage(url + "!umid", null,
                ImageConfig.gaussianBlurOptions, new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                        super.onLoadingStarted(imageUri, view);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                        super.onLoadingCancelled(imageUri, view);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        Bitmap bit = BitmapUtil.resizeBitmap(loadedImage, rootView.getWidth(),
                                rootView.getHeight());
                        BitmapDrawable drawable = new BitmapDrawable(getResources(), bit);
                        rootView.setBackgroundDrawable(drawable);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                });
    }

}
