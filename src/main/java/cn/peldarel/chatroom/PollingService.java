/*
 * Runs up to three independent polling loops on one Handler: account status sync, chat-room
 * messages and chat-room wait state. Callers use the static helpers, which send intents to
 * onStartCommand. dispatchCommand maps each action to a start or stop routine that sets a flag and
 * reschedules the matching handler message. Each poll sends a request and re-posts itself while
 * its flag stays true. Three HTTP listeners, registered in onCreate, handle the replies: status
 * replies update the account, may open the call screen and merge chats, and room replies are
 * posted on EventBus.
 */
package cn.peldarel.chatroom;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adk.base.mananger.AccountManager;
import cn.peldarel.adk.base.mananger.UserSettingsManager;
import cn.peldarel.adk.core.BaseService;
import cn.peldarel.adk.eventbus.EventBusOptions;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.chatroom.status.OnlineStatus;
import cn.peldarel.chatroom.chat.ChatManager;
import cn.peldarel.chatroom.gift.GiftManager;
import cn.peldarel.chatroom.network.ChatRoomRequests;
import cn.peldarel.chatroom.network.data.ChatRoomInfo;
import cn.peldarel.chatroom.network.message.ChatRoomMsgResponseMessage;
import cn.peldarel.sweetcone.config.LayoutConfig;
import cn.peldarel.sweetcone.data.AgrCallParam;
import cn.peldarel.sweetcone.data.RoomInfo;
import cn.peldarel.sweetcone.data.User;
import cn.peldarel.sweetcone.message.SyncStatusResponseMessage;

import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

/**
 * 轮询Service
 */
public class PollingService extends BaseService {

    /**
     * Set after the first accepted status reply, so the host analytics events are sent at most
     * once per service instance.
     */
    private boolean onlineReported = false;

    /**
     * 当前是否正在Poll状态信息
     */
    private boolean statusPolling = false;

    /**
     * 当前是否正在Poll聊天室消息
     */
    private boolean msgPolling = false;

    /**
     * 当前是否正在Poll聊天室wait状态
     */
    private boolean waitPolling = false;

    /**
     * 当前聊天室最后一条消息消息id
     */
    private long lastMsgId = -1;

    /**
     * 当前Poll消息的聊天室的id
     */
    private long msgRoomId = -1;

    /**
     * 当前Poll Wait Room
     */
    private long waitRoomId = -1;

    /**
     * What-codes for pollHandler, one per loop, so removeMessages with a code cancels only that
     * loop's pending tick.
     */
    private final int POLL_STATUS = 1;
    private final int POLL_CHAT_ROOM_MSG = 2;
    private final int POLL_CHAT_ROOM_WAIT = 3;

    /**
     * Created without a Looper, so it binds to the thread that constructs the service, which for a
     * Service is the main thread; every poll and the flags it reads therefore run on that one
     * thread.
     */
    private Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case POLL_STATUS:
                    pollStatus();
                    break;
                case POLL_CHAT_ROOM_MSG:
                    pollChatRoomMsg();
                    break;
                case POLL_CHAT_ROOM_WAIT:
                    pollChatRoomWait();
                    break;
            }
        }
    };

    /**
     * Each helper only sends an intent and the work happens in dispatchCommand, so repeated calls
     * just deliver more commands, and the first call also creates the service.
     */
    public static void stopPolling(Context context) {
        Intent intent = new Intent(context, PollingService.class);
        intent.setAction("stop_polling_status");
        context.startService(intent);
    }

    public static void startPolling(Context context) {
        Intent intent = new Intent(context, PollingService.class);
        intent.setAction("polling_status");
        context.startService(intent);
    }

    /**
     * Both extras are read back in handleChatRoomMsgStart, where a missing extra falls back to -1.
     */
    public static void startChatRoomMsgPolling(Context context, long roomId, long lastMsgId) {
        Intent intent = new Intent(context, PollingService.class);
        intent.setAction("polling_chatroom_msg");
        intent.putExtra("zId", roomId);
        intent.putExtra("lastMsgId", lastMsgId);
        context.startService(intent);
    }

    public static void startChatRoomWaitPolling(Context context, long roomId) {
        Intent intent = new Intent(context, PollingService.class);
        intent.setAction("polling_chatroom_wait");
        intent.putExtra("zId", roomId);
        context.startService(intent);
    }

    public static void stopChatRoomWaitPolling(Context context, long roomId) {
        Intent intent = new Intent(context, PollingService.class);
        intent.setAction("stop_polling_chatroom_wait");
        intent.putExtra("zId", roomId);
        context.startService(intent);
    }

    public static void stopChatRoomMsgPolling(Context context, long roomId) {
        Intent intent = new Intent(context, PollingService.class);
        intent.setAction("stop_polling_chatroom_msg");
        intent.putExtra("zId", roomId);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before the first onStartCommand, so the listeners are in place before any
        // poll sends a request.
        registerListener(lastMsgListener);
        registerListener(statusListener);
        registerListener(roomMsgListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return dispatchCommand(intent, flags, startId);
    }

    /**
     * A null intent arrives when the system restarts the service after killing it, which
     * START_STICKY asks for; the new instance starts with default fields, so only status polling
     * resumes.
     */
    private int dispatchCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String command = intent.getAction();
            if ("polling_status".equals(command)) {
                startStatusPolling();
            } else if ("polling_chatroom_msg".equals(command)) {
                // Moving from waiting to messages: the wait loop for the same room id is cancelled
                // before message polling starts.
                handleChatRoomWaitStop(intent);
                handleChatRoomMsgStart(intent);
            } else if ("polling_chatroom_wait".equals(command)) {
                handleChatRoomWaitStart(intent);
            } else if ("stop_polling_chatroom_msg".equals(command)) {
                handleChatRoomMsgStop(intent);
            } else if ("stop_polling_chatroom_wait".equals(command)) {
                handleChatRoomWaitStop(intent);
            } else if ("stop_polling_status".equals(command)) {
                stopStatusPolling();
            }
        } else {
            startStatusPolling();
        }
        return START_STICKY;
    }

    private void stopStatusPolling() {
        statusPolling = false;
        pollHandler.removeMessages(POLL_STATUS);
    }

    /**
     * Removing first leaves a single pending tick, so a repeated start restarts the loop at once
     * instead of running two loops at double rate.
     */
    private void startStatusPolling() {
        statusPolling = true;
        pollHandler.removeMessages(POLL_STATUS);
        pollHandler.sendEmptyMessage(POLL_STATUS);
    }

    private void handleChatRoomMsgStart(Intent intent) {
        // Clears the wait flag whatever room it was for; a wait tick still queued then finds the
        // flag false and ends without rescheduling.
        waitPolling = false;
        msgPolling = true;

        long newRoomId = intent.getLongExtra("zId", -1);
        long newMsgId = intent.getLongExtra("lastMsgId", -1);
        // The cursor is reset only for a different room. Example: a start for room 5 with 100 sets
        // room 5 and cursor 100; a later start for room 5 with 80 keeps the cursor that
        // lastMsgListener has advanced instead of going back to 80.
        if (newRoomId != msgRoomId) {
            msgRoomId = newRoomId;
            lastMsgId = newMsgId;
        }
        pollHandler.removeMessages(POLL_CHAT_ROOM_MSG);
        pollHandler.sendEmptyMessage(POLL_CHAT_ROOM_MSG);
    }

    private void handleChatRoomMsgStop(Intent intent) {
        long newRoomId = intent.getLongExtra("zId", -1);
        // A stop for a room other than the one being polled is ignored, so a late stop for an
        // earlier room cannot end the current loop.
        if (newRoomId == msgRoomId) {
            msgPolling = false;
            pollHandler.removeMessages(POLL_CHAT_ROOM_MSG);
        }
    }

    private void handleChatRoomWaitStart(Intent intent) {
        long newRoomId = intent.getLongExtra("zId", -1);
        // A request for the room whose wait poll is already running does nothing, so an active
        // wait loop is never restarted.
        if (newRoomId != waitRoomId || !waitPolling) {
            waitRoomId = newRoomId;
            waitPolling = true;
            pollHandler.removeMessages(POLL_CHAT_ROOM_WAIT);
            pollHandler.sendEmptyMessage(POLL_CHAT_ROOM_WAIT);
        }
    }

    private void handleChatRoomWaitStop(Intent intent) {
        long newRoomId = intent.getLongExtra("zId", -1);
        if (newRoomId == waitRoomId) {
            waitPolling = false;
            pollHandler.removeMessages(POLL_CHAT_ROOM_WAIT);
        }
    }

    private void pollStatus() {
        if (statusPolling) {
            // When logged out nothing is sent and no tick is rescheduled, so the loop ends until
            // another start command or a null-intent restart.
            if (AccountManager.getInstance().isLogined()) {
                sendMessage(ChatRoomRequests.createSyncStatus(UserSettingsManager.getInstance().getNewUid(), OnlineStatus.getInstance().getStatus()));
                pollHandler.sendEmptyMessageDelayed(POLL_STATUS, LayoutConfig.getInstance().getMaxWidth());
            }
        }
    }

    private void pollChatRoomMsg() {
        if (msgPolling) {
            // Each request carries the current lastMsgId cursor, which lastMsgListener advances
            // from the replies.
            sendMessage(ChatRoomRequests.createMessage(UserSettingsManager.getInstance().getNewUid(), msgRoomId, lastMsgId));
            pollHandler.sendEmptyMessageDelayed(POLL_CHAT_ROOM_MSG, LayoutConfig.getInstance().getItemWidth());
        }
    }

    private void pollChatRoomWait() {
        // The flag check lets a cleared flag end the loop at its next tick even when its pending
        // message was never removed.
        if (waitPolling) {
            sendMessage(ChatRoomRequests.createWait(UserSettingsManager.getInstance().getNewUid(), waitRoomId));
            pollHandler.sendEmptyMessageDelayed(POLL_CHAT_ROOM_WAIT, LayoutConfig.getInstance().getItemHeight());
        }
    }

    /**
     * Handles status sync replies. The checks drop errors, other response types, replies whose
     * original message tag is not this service's unique id, and replies that arrive after status
     * polling was stopped.
     */
    private HttpMessageListener statusListener = new HttpMessageListener(1001007) {
        @Override
        public void onMessage(ResponsedMessage msg) {
            handleResponse((HttpResponsedMessage) msg);
        }

        public void handleResponse(HttpResponsedMessage msg) {
            if (msg.hasError()) {
                return;
            }
            if (!(msg instanceof SyncStatusResponseMessage)) {
                return;
            }
            if (msg.getOrginalMessage().getTag() != PollingService.this.getUniqueId()) {
                return;
            }
            if (!statusPolling) {
                return;
            }

            User updateMyInfo = ((SyncStatusResponseMessage) msg).getUser();
            AccountManager.getInstance().setUser(updateMyInfo);
            SyncStatusResponseMessage statusMsg = (SyncStatusResponseMessage) msg;
            AgrCallParam agrCallParam = statusMsg.getAgrCallParam();
            RoomInfo roomInfo = statusMsg.getRoomInfo();
            User myUser = statusMsg.getUser();
            // A positive invalid count shows the force_logout_remind toast and posts event 6001
            // with payload false, skipping analytics, call handling and chat merging for this
            // reply.
            if (statusMsg.getData().invalid > 0) {
                Toast.makeText(BaseApplication.getContext(), R.string.force_logout_remind, Toast.LENGTH_LONG).show();
                EventBusOptions event = new EventBusOptions(6001);
                event.payload = false;
                EventBus.getDefault().post(event);
            } else {
                // 友盟在线主播统计
                if (!onlineReported) {
                    if (myUser.userBase.isHost == 1) {
                        MobclickAgent.onEvent(BaseApplication.getContext(), "anchor_online");
                        if (myUser.userZhibo.hasGain == 1) {
                            MobclickAgent.onEvent(BaseApplication.getContext(), "anchor_income_online");
                        }
                    }
                    onlineReported = true;
                }

                // The call screen opens only when both call parameters and room info are present,
                // and never for a room id already in ZIdRegistry. Beyond that, a room of type 3
                // opens it, and any other room needs isInit 0 and status 1.
                if (agrCallParam != null && roomInfo != null) {
                    if (roomInfo.type == 3 && !ZIdRegistry.getInstance().containsZId(roomInfo.zId)) {
                        AnswerCallActivity.start(PollingService.this, roomInfo, myUser, agrCallParam);
                    } else if (roomInfo.isInit == 0 && roomInfo.status == 1 && !ZIdRegistry.getInstance().containsZId(roomInfo.zId)) {
                        AnswerCallActivity.start(PollingService.this, roomInfo, myUser, agrCallParam);
                    }
                }
                // Each accepted reply also refreshes the gift list and merges its chatList into
                // ChatManager.
                GiftManager.getInstance().getGiftList();
                ChatManager.getInstance().mergeChatList(statusMsg.getData().chatList);
            }
        }
    };

    /**
     * Same filtering as lastMsgListener, but it forwards the room info on EventBus without
     * touching lastMsgId.
     */
    private HttpMessageListener roomMsgListener = new HttpMessageListener(1041010) {
        @Override
        public void onMessage(ResponsedMessage msg) {
            handleResponse((HttpResponsedMessage) msg);
        }

        public void handleResponse(HttpResponsedMessage msg) {
            if (msg.hasError()) {
                return;
            }
            if (!(msg instanceof ChatRoomMsgResponseMessage)) {
                return;
            }
            if (msg.getOrginalMessage().getTag() != PollingService.this.getUniqueId()) {
                return;
            }
            ChatRoomInfo roomInfo = ((ChatRoomMsgResponseMessage) msg).getRoomMsg();
            EventBus.getDefault().post(roomInfo);
        }
    };

    private HttpMessageListener lastMsgListener = new HttpMessageListener(1041005) {
        @Override
        public void onMessage(ResponsedMessage msg) {
            handleResponse((HttpResponsedMessage) msg);
        }

        public void handleResponse(HttpResponsedMessage msg) {
            if (msg.hasError()) {
                return;
            }
            if (!(msg instanceof ChatRoomMsgResponseMessage)) {
                return;
            }
            if (msg.getOrginalMessage().getTag() != PollingService.this.getUniqueId()) {
                return;
            }
            ChatRoomInfo roomInfo = ((ChatRoomMsgResponseMessage) msg).getRoomMsg();
            // Advancing the cursor here makes the next pollChatRoomMsg request continue from this
            // reply's lastMId.
            lastMsgId = roomInfo.lastMId;
            EventBus.getDefault().post(roomInfo);
        }
    };

}
