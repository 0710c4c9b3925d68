/*
 * Turns push data from the socket listener and the vendor receivers into an analytics event, a
 * server receipt, a UI dispatch and, unless the app is resumed in the foreground, a system
 * notification. onPushJson parses JSON into PushData and hands it to handlePush, which sends a
 * PushAckMessage, maps the type string to mPushType and decides whether to notify. Notifications
 * are deduplicated twice: by an in-memory LruCache of recent pushIds, and by a persisted push_id
 * in ConfigManager that showNotification only raises.
 */
package cn.peldarel.sweetcone.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.util.LruCache;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adk.base.mananger.AppForegroundManager;
import cn.peldarel.adk.core.connection.ConnectionManager;
import cn.peldarel.adk.core.socket.data.PushData;
import cn.peldarel.adk.core.config.ConfigManager;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.lib.util.ImageSelectUtils;
import cn.peldarel.adp.lib.util.JsonUtil;
import cn.peldarel.adp.lib.util.LogUtil;
import cn.peldarel.chatroom.PollingService;
import cn.peldarel.sweetcone.MainActivity;

import com.hudongdianjing.liao.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PushNotifier {
    private static PushNotifier instance;
    private long lastPushId = 0;
    private Bitmap icon;
    // 已处理过的pushId，用于去重
    private LruCache<Long, Object> cache = null;

    private PushNotifier() {
        // Decoded once and reused as the large icon of every notification.
        icon = BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.icon_launcher);
        // Holds at most 50 pushIds and evicts the least recently used. An evicted id passes this
        // check again, but the persisted push_id check in showNotification still blocks any id not
        // above the highest one shown.
        cache = new LruCache<>(50);

    }

    public static PushNotifier getInstance() {
        if (instance == null) {
            instance = new PushNotifier();
        }
        return instance;
    }

    public void onPushJson(String json, int pushMode) {
        try {
            // A parse exception is caught and printed, which drops the push. A null bean is
            // ignored by handlePush apart from its log line.
            PushData bean = JsonUtil.fromJson(json, PushData.class);
            handlePush(bean, pushMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // pushMode: 0 socket, 1 点击, 2 到达
    public void handlePush(PushData data, int mPushMode) {
        LogUtil.info("PUSH_MESSAGE:" + data + "pushMode:" + mPushMode);
        if (data != null) {
            if (mPushMode == 1) {
                MobclickAgent.onEvent(BaseApplication.getContext(), "push_message_click");
            } else if (mPushMode == 2) {
                MobclickAgent.onEvent(BaseApplication.getContext(), "push_message_received");
            } else if (mPushMode == 0) {
                MobclickAgent.onEvent(BaseApplication.getContext(), "push_message_socket_received");
            }
            // The receipt is sent for every non-null push before any dedup, so a repeated pushId
            // is acknowledged again.
            PushAckMessage pushack = new PushAckMessage();
            pushack.addParam("pushId", data.pushId);
            pushack.addParam("fromType", data.from);
            pushack.addParam("pushType", data.type);
            ConnectionManager.getInstance().sendMessage(pushack);
            try {
                data.mPushMode = mPushMode;
                String type = data.type;
                Context context = BaseApplication.getContext().getApplicationContext();
                // A "call" push starts polling and leaves mPushType as parsed. "profile", "list",
                // "self" and "msg" set it to 1 to 4; for example "list" gives 2, which later
                // becomes the notification id and the PendingIntent request code. Unknown types
                // also keep the parsed value.
                if ("call".equals(type)) {
                    PollingService.startPolling(BaseApplication.getContext());
                } else if ("profile".equals(type)) {
                    data.mPushType = 1;
                } else if ("list".equals(type)) {
                    data.mPushType = 2;
                } else if ("self".equals(type)) {
                    data.mPushType = 3;
                } else if ("msg".equals(type)) {
                    data.mPushType = 4;
                }
                // Notification is skipped only when the app is not in the background and is also
                // resumed. The UI dispatch below runs in both cases.
                if (!AppForegroundManager.getInstance().isAppInBackground() && AppForegroundManager.getInstance().isResumedState()) {
                    LogUtil.info("IsBackGround push:" + data);
                } else {
                    // remind 2 suppresses the notification. The pushId is cached before showing,
                    // so the same id arriving twice, for example by socket and then by a vendor
                    // receiver, is shown once.
                    if (data.remind != 2 && cache.get(data.pushId) == null) {
                        cache.put(data.pushId, "");
                        showNotification(data.body, data.mPushType, data.wId, data.tId, mPushMode, data.settings, data.pushId, data);
                    }
                }
                // UI发送消息
                PushDataMessage msg = new PushDataMessage(data);
                MessageManager.getInstance().dispatchResponsedMessageToUI(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With pushMode 1 it starts MainActivity directly with the push extras and builds no
     * notification. Otherwise it builds one only when pushId is above the stored push_id. Any
     * exception is caught and printed.
     */
    public void showNotification(String text, int pushType, int wId, int tId, int pushMode, int settings, long pushId, PushData pushData) {

        try {
            Context context = BaseApplication.getContext().getApplicationContext();
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("pushType", pushType);
            intent.putExtra("push_data", pushData);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (pushMode == 1) {
                BaseApplication.getContext().startActivity(intent);
            } else {
                Intent mIntent = new Intent(context, MainActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mIntent.putExtra("push_data", pushData);
                mIntent.putExtra("pushType", pushType);

                // push_id only grows, so out-of-order ids are dropped: after 12 is shown, a later
                // 11 shows nothing. With the default of 0, a pushId of 0 or less never shows.
                if (ConfigManager.getLong("push_id", 0L) < pushId) {
                    ConfigManager.putLong("push_id", pushId);
                    LogUtil.debug("show push==================");
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context
                            .NOTIFICATION_SERVICE);
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(BaseApplication.getContext());
                    Uri mUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    mBuilder.setSound((Uri) null);
                    mBuilder.setSmallIcon(R.drawable.icon_tx_sx);
                    mBuilder.setLargeIcon(icon);
                    mBuilder.setContentTitle(BaseApplication.getContext().getString(R.string.app_name));
                    mBuilder.setContentText(text);
                    mBuilder.setTicker(text);

                    // The request code is pushType and FLAG_UPDATE_CURRENT is set, so each
                    // notification id has its own PendingIntent. Its extras are replaced by the
                    // newest push of that type, which also replaces the notification itself.
                    PendingIntent intent4push = PendingIntent.getActivity(context, pushType, mIntent, PendingIntent
                            .FLAG_UPDATE_CURRENT);
                    PendingIntent pend = PendingIntent.getActivity(context, R.string.app_name, mIntent, PendingIntent
                            .FLAG_UPDATE_CURRENT);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && AppForegroundManager.getInstance()
                            .isResumedState()) {
                    }
                    mBuilder.setContentIntent(intent4push);
                    // This replaces the small icon set above. Type 0 uses icon_tx_bb when interact
                    // is "baobao" and icon_tx_hf otherwise; every other type uses icon_tx_sx.
                    switch (pushType) {
                        case 0:
                            if ("baobao".equals(pushData.interact)) {
                                mBuilder.setSmallIcon(R.drawable.icon_tx_bb);
                            } else {
                                mBuilder.setSmallIcon(R.drawable.icon_tx_hf);
                            }
                            break;
                        default:
                            mBuilder.setSmallIcon(R.drawable.icon_tx_sx);
                            break;
                    }

                    Notification notification = mBuilder.build();
                    // On MIUI the badge count is set by reflection on the notification's
                    // extraNotification object; elsewhere BadgeUtils sets it. A reflection failure
                    // is caught, so the notification is still posted, without the count.
                    if (ImageSelectUtils.isMiui()) {
                        try {
                            Field extraNotificationField = notification.getClass().getDeclaredField("extraNotification");
                            Object extraNotification = extraNotificationField.get(notification);
                            Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
                            method.invoke(extraNotification, pushData.badge);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        BadgeUtils.setBadge(BaseApplication.getContext(), pushData.badge);
                    }
                    notificationManager.notify(pushType, notification);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
