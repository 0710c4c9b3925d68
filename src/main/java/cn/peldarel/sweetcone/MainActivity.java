/*
 * Hosts the four bottom tabs of the main screen and responds to push intents, event-bus messages
 * and HTTP replies with dialogs. On create it reads the push extras, registers its HTTP listeners
 * and builds the tabs before a push type can select one. On resume it re-evaluates a per-account
 * dial-prompt schedule stored through ConfigManager, retrying every 500 ms while no account user
 * exists. dialUid, user and portraitView are shared by checkDialPrompt, showDialPrompt and
 * pInfoListener, and successful call and profile replies are ignored unless they were sent by this
 * activity.
 */
package cn.peldarel.sweetcone;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.base.mananger.AccountManager;
import cn.peldarel.adk.base.mananger.LocationManager;
import cn.peldarel.adk.base.mananger.UserSettingsManager;
import cn.peldarel.adk.core.ActivityLauncher;
import cn.peldarel.adk.core.config.ConfigManager;
import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.adk.core.socket.data.PushData;
import cn.peldarel.adk.core.tabHost_new.app.CommonFragmentTabIndicator;
import cn.peldarel.adk.core.tabHost_new.app.FragmentTabHost;
import cn.peldarel.adk.core.tabHost_new.app.FragmentTabSpec;
import cn.peldarel.adk.core.widget.BBImageView;
import cn.peldarel.adk.mainTab.TabConfig;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.LogUtil;
import cn.peldarel.baobao.dialog.DialogFactory;
import cn.peldarel.chatroom.ChatRoomActivity;
import cn.peldarel.chatroom.status.OnlineStatus;
import cn.peldarel.chatroom.eventbusmsg.UpdateSetPriceMessage;
import cn.peldarel.chatroom.network.ChatRoomRequests;
import cn.peldarel.chatroom.network.message.ChatRoomReadyResponseMessage;
import cn.peldarel.sweetcone.anchorlist.fragment.AnchorDetailsActivity;
import cn.peldarel.sweetcone.anchorlist.fragment.AnchorHomeFragment;
import cn.peldarel.sweetcone.anchorlist.model.PInfoResponseMessage;
import cn.peldarel.sweetcone.calllist.CallListFragment;
import cn.peldarel.sweetcone.chat.ChatListFragment;
import cn.peldarel.sweetcone.data.AgrCallParam;
import cn.peldarel.sweetcone.data.ApplyResult;
import cn.peldarel.sweetcone.data.User;
import cn.peldarel.sweetcone.host.HostApplyActivity;
import cn.peldarel.sweetcone.host.message.ApplyResultResponseMessage;
import cn.peldarel.sweetcone.main.AnchorDelegateStatic;
import cn.peldarel.sweetcone.main.CallDelegateStatic;
import cn.peldarel.sweetcone.main.ChatDelegateStatic;
import cn.peldarel.sweetcone.main.MineDelegateStatic;
import cn.peldarel.sweetcone.message.SysInitResponsedMessage;
import cn.peldarel.sweetcone.message.SysResumeResponse;
import cn.peldarel.sweetcone.mine.MineFragment;
import cn.peldarel.sweetcone.mine.SetPriceActivity;
import cn.peldarel.sweetcone.sync.SysInitCache;
import cn.peldarel.sweetcone.sync.data.SysInitData;

import com.hudongdianjing.liao.R;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends ActivityLauncher {

    private FragmentTabHost tabHost;
    private PushData pushData;

    private AnchorHomeFragment anchorFragment;
    private ChatListFragment chatFragment;
    private CallListFragment callFragment;
    private MineFragment mineFragment;

    /**
     * Prefix of the per-account flag that limits the join-grab dialog to one showing; the current
     * account uid is appended to it.
     */
    private String grabJoinKey = "key_join_grab";


    /**
     * Set from the launching intent; it is 0 when the extra is absent.
     */
    private int pushType = 0;
    private int pendingIndex = 0;

    public static void start(Context cxt) {
        cxt.startActivity(new Intent(cxt, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before selectTabByPushType, which reads the fields it sets; initView must also
        // come first so that tabHost exists.
        readIntent(getIntent());
        EventBus.getDefault().register(this);
        // Every listener is registered before any request below is sent, so their replies are not
        // missed.
        registerListener(applyResultListener);
        registerListener(callLaterListener);
        registerListener(noopListener);
        registerListener(dialErrorListener);
        registerListener(sysInitListener);
        registerListener(readyListener);
        registerListener(pInfoListener);
        setContentView(R.layout.main_activity_layout);
        initView();
        selectTabByPushType();
        // This is the same switch that sysInitListener checks; here it covers init data that was
        // already cached before the activity was created.
        if (SysInitCache.getInstance().getData() != null && SysInitCache.getInstance().getData().switchConfig != null && SysInitCache.getInstance().getData().switchConfig.bolGuestCGrab == 1) {
            showJoinGrabDialog();
        }
        // Requesting the profile early lets pInfoListener fill the user field before the dial
        // prompt is built.
        String uid = pickDialUid();
        if (StringUtils.isNotEmpty(uid)) {
            sendPInfoRequest(uid);
            LogUtil.d("zm test oncreate sendPInfoMsg...");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-reads the extras so that a push reaching the already running activity still selects
        // its tab; the grabDialog check keeps the dialog below from being stacked.
        readIntent(intent);
        selectTabByPushType();
        if (SysInitCache.getInstance().getData() != null && SysInitCache.getInstance().getData().switchConfig != null && SysInitCache.getInstance().getData().switchConfig.bolGuestCGrab == 1) {
            showJoinGrabDialog();
        }
    }

    private void readIntent(Intent intent) {
        pushType = intent.getIntExtra("pushType", 0);
        pushData = (PushData) intent.getSerializableExtra("push_data");
    }

    /**
     * Maps pushType to an action: 1 opens the detail screen for the pushed uid and does nothing
     * when the data or uid is missing. 2, 3 and 4 move the tab host to indices 0, 3 and 1. Any
     * other value, including the default 0, leaves the tab unchanged.
     */
    private void selectTabByPushType() {
        if (pushType == 1) {
            if (pushData == null || !StringUtils.isNotEmpty(pushData.yUId)) {
                return;
            }
            AnchorDetailsActivity.startWithUid(this, pushData.yUId);
        } else if (pushType == 2) {
            tabHost.setCurrentIndex(0);
        } else if (pushType == 3) {
            tabHost.setCurrentIndex(3);
        } else if (pushType == 4) {
            tabHost.setCurrentIndex(1);
        }
    }

    private void initView() {
        tabHost = (FragmentTabHost) findViewById(R.id.tab_host);
        tabHost.setup(this, getSupportFragmentManager());

        initTabs();

        // Starts on the tab of type 0, the first one added; a push type may switch the tab
        // afterwards.
        tabHost.setCurrentTabByType(0);
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume; when there is no user yet, it schedules a retry through
        // handler.
        checkDialPrompt();
        super.onResume();
        //清除提醒
        NotificationManager notificationManager = (NotificationManager) this
                .getSystemService(NOTIFICATION_SERVICE);
        // Removes every notification this app has posted, since the user is now inside the app.
        notificationManager.cancelAll();
        MiPushClient.f(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops pending retries so that checkDialPrompt is not called on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * Tabs are added in the order anchor, chat, call, mine. Each fragment field is assigned before
     * its addTab call because addTab hands the new indicator to that fragment by tab type.
     * initViews runs only after all four tabs are added.
     */
    protected void initTabs() {
        TabConfig tabInfo = null;

        AnchorDelegateStatic anchorDelegateStatic = new AnchorDelegateStatic();
        tabInfo = anchorDelegateStatic.createTab();
        anchorFragment = (AnchorHomeFragment) tabInfo.fragment;
        addTab(tabInfo);

        ChatDelegateStatic chatDelegateStatic = new ChatDelegateStatic();
        tabInfo = chatDelegateStatic.createTab();
        chatFragment = (ChatListFragment) tabInfo.fragment;
        addTab(tabInfo);

        CallDelegateStatic callDelegateStatic = new CallDelegateStatic();
        tabInfo = callDelegateStatic.createTab();
        callFragment = (CallListFragment) tabInfo.fragment;
        addTab(tabInfo);

        MineDelegateStatic mineDelegateStatic = new MineDelegateStatic();
        tabInfo = mineDelegateStatic.createTab();
        mineFragment = (MineFragment) tabInfo.fragment;
        addTab(tabInfo);

        tabHost.initViews();

        LocationManager.getInstance().getAddress(false);
    }

    /**
     * Builds a text indicator with the icon above the title and wraps it in a tab indicator. It
     * passes the indicator to the fragment for that type (0 anchor, 1 chat, 2 call, 3 mine) so the
     * fragment can update its own tab. A null config adds nothing.
     */
    private void addTab(TabConfig tabInfo) {
        if (tabInfo == null) {
            return;
        }
        FragmentTabSpec tabSpec = new FragmentTabSpec();
        tabSpec.fragment = tabInfo.fragment;
        tabSpec.type = tabInfo.type;
        TextView textView = new TextView(this);
        textView.setText(tabInfo.titleRes);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimension(R.dimen.default_size_18));
        textView.setPadding(
                getResources().getDimensionPixelSize(R.dimen.default_gap_13),
                0,
                getResources().getDimensionPixelSize(R.dimen.default_gap_13),
                0);
        textView.setCompoundDrawablePadding(getResources()
                .getDimensionPixelSize(R.dimen.default_gap_3));
        textView.setTextColor(getResources().getColorStateList(R.color.main_tab_color));
        textView.setGravity(Gravity.CENTER);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, tabInfo.iconRes, 0, 0);

        CommonFragmentTabIndicator commonFragmentTabIndicator = new CommonFragmentTabIndicator(this);
        commonFragmentTabIndicator.setPadding(0, getResources().getDimensionPixelSize(R.dimen.default_gap_7), 0, 0);
        commonFragmentTabIndicator.setTabView(textView);
        tabSpec.indicator = commonFragmentTabIndicator;
        if (tabInfo.type == 0) {
            anchorFragment.setTabChangeCallback(commonFragmentTabIndicator);
        }
        if (tabInfo.type == 2) {
            callFragment.setTabListener(commonFragmentTabIndicator);
        }
        if (tabInfo.type == 3) {
            mineFragment.setListener(commonFragmentTabIndicator);
        }
        if (tabInfo.type == 1) {
            chatFragment.setUnreadCallback(commonFragmentTabIndicator);
        }
        tabHost.addTab(tabSpec);
    }


    @Subscribe
    public void onReceiveUpdatePriceInfo(UpdateSetPriceMessage msg) {
        // A price change re-sends request 1043009, whose reply applyResultListener turns into a
        // reminder dialog.
        sendMessage(new BBBaseHttpMessage(1043009));
    }


    @Subscribe
    public void onReceiveSysResumeMsg(SysResumeResponse msg) {
        // Each flag equal to 1 opens its own dialog, so both dialogs can appear at once.
        if (msg.bolOpenOnline == 1) {
            showOpenOnlineDialog();
        }
        if (msg.bolFemaleGoApply == 1) {
            showGoApplyDialog();
        }
    }

    private Dialog goApplyDialog;

    /**
     * Creates the dialog only when none is open. It cannot be closed by back or an outside touch,
     * so only its two buttons close it; both dismiss it and clear the field.
     */
    private void showGoApplyDialog() {
        if (goApplyDialog == null) {
            goApplyDialog = DialogFactory.showCommonDialog(this,
                    true, "", getString(R.string.host_goto_apply),
                    new Runnable() {

                        @Override
                        public void run() {
                            HostApplyActivity.start(MainActivity.this);
                            if (goApplyDialog != null) {
                                goApplyDialog.dismiss();
                                goApplyDialog = null;
                            }
                        }
                    },
                    new Runnable() {

                        @Override
                        public void run() {
                            if (goApplyDialog != null) {
                                goApplyDialog.dismiss();
                                goApplyDialog = null;
                            }
                        }
                    }, "", "");
            goApplyDialog.setCancelable(false);
            goApplyDialog.setCanceledOnTouchOutside(false);
        }
    }

    private Dialog grabDialog = null;

    private void showJoinGrabDialog() {
        // Shows at most once per account: the flag is written as soon as the dialog is created,
        // before the user answers. The grabDialog check stops onCreate, onNewIntent and
        // sysInitListener from stacking copies.
        if (!ConfigManager.getBoolean(grabJoinKey + UserSettingsManager.getInstance().getNewUid(), false) && grabDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_grab_join, null);
            view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (grabDialog != null) {
                        grabDialog.dismiss();
                        grabDialog = null;
                    }
                }
            });
            view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends request 1040008; callLaterListener reports its outcome.
                    BBBaseHttpMessage msg = new BBBaseHttpMessage(1040008);
                    msg.addParam("", UserSettingsManager.getInstance().getNewUid());
                    sendMessage(msg);
                    if (grabDialog != null) {
                        grabDialog.dismiss();
                        grabDialog = null;
                    }
                }
            });
            grabDialog = DialogFactory.createDialogWindow(this, view);
            grabDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clears the field however the dialog closes, so that a later call can build a
                    // new one.
                    grabDialog = null;
                }
            });
            ConfigManager.setBoolean(grabJoinKey + UserSettingsManager.getInstance().getNewUid(), true);
        }
    }

    private Dialog onlineDialog = null;

    private void showOpenOnlineDialog() {
        // Unlike the other dialogs, this one replaces any open copy instead of keeping it.
        if (onlineDialog != null) {
            onlineDialog.dismiss();
            onlineDialog = null;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_open_online, null);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onlineDialog != null) {
                    onlineDialog.dismiss();
                    onlineDialog = null;
                }
            }
        });
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends 1043000 with the offline status, then mirrors that status in OnlineStatus
                // and the anchor tab button without waiting for the reply.
                BBBaseHttpMessage msg = new BBBaseHttpMessage(1043000);
                msg.addParam("online", OnlineStatus.STATUS_OFFLINE);
                sendMessage(msg);
                OnlineStatus.getInstance().setStatus(OnlineStatus.STATUS_OFFLINE);
                anchorFragment.updateOnOffButton(true);
                if (onlineDialog != null) {
                    onlineDialog.dismiss();
                    onlineDialog = null;
                }
            }
        });
        onlineDialog = DialogFactory.createDialogWindow(this, view);
    }

    /**
     * The uid that the dial prompt and its profile request use; checkDialPrompt sets it before
     * calling showDialPrompt.
     */
    private String dialUid = "";
    private String defaultDialUid = "";
    private String freeDialUid = "";
    private String coinDialUid = "";
    /**
     * Each key below gets the current account uid appended, so dial state is stored per account.
     */
    private String dialUidKey = "key_dial_uid";
    private String dialCancelKey = "key_dial_cancel";
    private String dialShowTimeKey = "key_dial_show_time";
    private String dialShowTime36HourKey = "key_dial_36_hour_show_time";

    private Dialog dialPromptDialog = null;
    /**
     * Profile for dialUid, filled by pInfoListener only when the reply's uid matches dialUid. It
     * supplies the portrait and the remote uid for the ready request.
     */
    private User user = null;


    private void saveDialUid(String uid) {
        ConfigManager.setString(dialUidKey + UserSettingsManager.getInstance().getNewUid(), uid);
    }

    public String getDialUid() {
        return ConfigManager.getString(dialUidKey + UserSettingsManager.getInstance().getNewUid());
    }

    private void saveDialCancel(int dialCancel) {
        ConfigManager.setInt(dialCancelKey + UserSettingsManager.getInstance().getNewUid(), dialCancel);
    }

    public int getDialCancel() {
        return ConfigManager.getInt(dialCancelKey + UserSettingsManager.getInstance().getNewUid());
    }

    private void saveDialShowTime(long time) {
        ConfigManager.setLong(dialShowTimeKey + UserSettingsManager.getInstance().getNewUid(), time);
    }

    public long getDialShowTime() {
        return ConfigManager.getLong(dialShowTimeKey + UserSettingsManager.getInstance().getNewUid());
    }

    // 按注册时长和金币数选择要提示拨打的用户
    private String pickDialUid() {
        // Repeats the choice checkDialPrompt makes, but without the coin gate or timing checks; it
        // only decides which profile to request at creation. Age is in seconds: a saved cancel
        // uses the saved uid. Otherwise, for sex 1: under 600 s gives defaultDialUid, over 129600
        // s (36 h) with zero coins gives coinDialUid, and over 86400 s (24 h) with zero coins
        // gives freeDialUid. The 36 h test comes first, so a 40 h account gets coinDialUid and a
        // 30 h one freeDialUid. Any other account returns null; no user gives defaultDialUid.
        User user = AccountManager.getInstance().getUser();
        String uid = null;
        if (user != null) {
            long dayTime = System.currentTimeMillis() / 1000 - user.userBase.createTime;
            if (getDialCancel() == 1) {
                dialUid = defaultDialUid;
                String defaultRechargeNow = getDialUid();
                if (StringUtils.isNotEmpty(defaultRechargeNow)) {
                    dialUid = defaultRechargeNow;
                }
                uid = dialUid;
            } else {
                if (user != null && user.userBase.sex == 1 && dayTime < 10 * 60) {
                    uid = defaultDialUid;
                } else if (user != null && user.userBase.sex == 1 && dayTime > 36 * 60 * 60 && user.userBase.coinNum == 0) {
                    uid = coinDialUid;
                } else if (user != null && user.userBase.sex == 1 && dayTime > 24 * 60 * 60 && user.userBase.coinNum == 0) {
                    uid = freeDialUid;
                }
            }
        } else {
            uid = defaultDialUid;
        }

        return uid;
    }

    /**
     * Only accounts with zero or fewer coins are considered. Account age is in seconds, while the
     * throttle uses milliseconds since the last prompt. A saved cancel reuses the saved uid and
     * repeats hourly. Otherwise, for sex 1: under 10 minutes repeats hourly, past 36 h shows once
     * per account after 12 h, and past 24 h repeats daily. A negative elapsed time, meaning a
     * stored show time in the future, also counts as due; in the cancel branch this holds only at
     * exactly zero coins.
     */
    private void checkDialPrompt() {
        final User user = AccountManager.getInstance().getUser();
        if (user != null) {
            if (user.userBase.coinNum <= 0) {
                long dayTime = System.currentTimeMillis() / 1000 - user.userBase.createTime;

                // Clamps the age to zero when the clock is behind the account creation time.
                if (dayTime < 0) {
                    dayTime = 0;
                }

                if (getDialCancel() == 1) {
                    dialUid = defaultDialUid;
                    String defaultRechargeNow = getDialUid();
                    if (StringUtils.isNotEmpty(defaultRechargeNow)) {
                        dialUid = defaultRechargeNow;
                    }
                    // Example: a last prompt 90 minutes ago gives 5,400,000 ms, which is above
                    // 3,600,000, so the prompt shows again; at 30 minutes it does not.
                    long dialShowTime = System.currentTimeMillis() - getDialShowTime();
                    if (dialShowTime > 1000 * 60 * 60 || (dialShowTime < 0 && user.userBase.coinNum == 0)) {
                        showDialPrompt();
                    }
                } else {
                    if (user != null && user.userBase.sex == 1 && dayTime < 10 * 60) {
                        dialUid = defaultDialUid;
                        long dialShowTime = System.currentTimeMillis() - getDialShowTime();
                        if (dialShowTime > 1000 * 60 * 60 || dialShowTime < 0) {
                            showDialPrompt();
                        }
                    } else if (user != null && user.userBase.sex == 1 && dayTime > 36 * 60 * 60 && user.userBase.coinNum == 0) {
                        dialUid = coinDialUid;
                        // This flag limits the 36-hour prompt to one showing per account; it is
                        // set right after the prompt is shown.
                        if (ConfigManager.getInt(dialShowTime36HourKey + UserSettingsManager.getInstance().getNewUid(), 0) == 0) {
                            long dialShowTime = System.currentTimeMillis() - getDialShowTime();
                            // 12 * 1000 * 60 * 60 is 43,200,000 ms, and the 24 h check below uses
                            // 86,400,000 ms; both fit in the int range.
                            if (dialShowTime > 12 * 1000 * 60 * 60 || dialShowTime < 0) {
                                showDialPrompt();
                                ConfigManager.setInt(dialShowTime36HourKey + UserSettingsManager.getInstance().getNewUid(), 1);
                            }
                        }
                    } else if (user != null && user.userBase.sex == 1 && dayTime > 24 * 60 * 60 && user.userBase.coinNum == 0) {
                        dialUid = freeDialUid;
                        long dialShowTime = System.currentTimeMillis() - getDialShowTime();
                        if (dialShowTime > 24 * 1000 * 60 * 60 || dialShowTime < 0) {
                            showDialPrompt();
                        }
                    }
                }
            }
        } else {
            // With no account user yet, retry in 500 ms through handler; this repeats until a user
            // exists or onDestroy clears the queue.
            handler.sendEmptyMessageDelayed(1, 500);
        }
    }

    /**
     * Every message, whatever its what value, reruns checkDialPrompt.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            checkDialPrompt();
        }
    };


    private BBImageView portraitView = null;

    /**
     * Recording the show time here feeds the throttles in checkDialPrompt. The profile request
     * sent next lets pInfoListener fill user and the portrait after the dialog is up. A user kept
     * from an earlier matching reply is shown right away.
     */
    private void showDialPrompt() {
        if (dialPromptDialog != null) {
            dialPromptDialog.dismiss();
            dialPromptDialog = null;
        }
        MobclickAgent.onEvent(BaseApplication.getContext(), "user_prompt_dial_show");
        saveDialShowTime(System.currentTimeMillis());
        sendPInfoRequest(dialUid);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_dial_prompt, null);
        portraitView = (BBImageView) view.findViewById(R.id.portrait);

        if (user != null && user.userBase != null) {
            portraitView.setImageID(user.userBase.portraitUrl);
            portraitView.loadImage();
        }

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialPromptDialog != null) {
                    dialPromptDialog.dismiss();
                    dialPromptDialog = null;
                }
                MobclickAgent.onEvent(BaseApplication.getContext(), "user_prompt_dial_show_cancel");
                // Saving cancel 1 together with the current uid makes checkDialPrompt and
                // pickDialUid reuse that uid under the hourly rule.
                saveDialCancel(1);
                saveDialUid(dialUid);
            }
        });
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the uid of the loaded profile, falling back to dialUid when no profile has
                // arrived.
                String remoteUid = dialUid;
                if (user != null && user.userBase != null) {
                    remoteUid = user.userBase.uId;
                }
                BBBaseHttpMessage msg = ChatRoomRequests.createReady(UserSettingsManager.getInstance().getNewUid(), remoteUid, 6);
                sendMessage(msg);
                if (dialPromptDialog != null) {
                    dialPromptDialog.dismiss();
                    dialPromptDialog = null;
                }
                MobclickAgent.onEvent(BaseApplication.getContext(), "user_prompt_dial_show_dial");
                // Dialing clears the cancel flag and the saved uid, so the age-based rules apply
                // again.
                saveDialCancel(0);
                saveDialUid("");
            }
        });
        dialPromptDialog = DialogFactory.createDialogWindow(this, view);
        // The factory result is checked before use; once shown, the dialog closes only through its
        // buttons.
        if (dialPromptDialog != null) {
            dialPromptDialog.setCanceledOnTouchOutside(false);
            dialPromptDialog.setCancelable(false);
        }
    }

    /**
     * Shows the text in a centred confirm dialog; used for server errors and the call-later
     * notice.
     */
    private void showChargeDialog(String text) {
        DialogFactory.showCenterConfirmDialog(this, null, text, null);
    }

    private void sendPInfoRequest(String uid) {
        // Asks for the profile of uid; pInfoListener handles the reply.
        BBBaseHttpMessage msg = new BBBaseHttpMessage(1040003);
        msg.addParam("yUId", uid);
        sendMessage(msg);
    }


    /**
     * Handles 1043009, which is sent when a price-update event arrives. Errors are shown as text.
     * A non-empty prRemind opens a dialog whose confirm button starts SetPriceActivity.
     */
    private HttpMessageListener applyResultListener = new HttpMessageListener(1043009) {
        @Override
        public void onMessage(ResponsedMessage<?> responsedMessage) {
            handleResponse((HttpResponsedMessage) responsedMessage);
        }

        public void handleResponse(HttpResponsedMessage httpResponsedMessage) {
            if (httpResponsedMessage.hasError()) {
                showChargeDialog(httpResponsedMessage.getErrorString());
            } else if (httpResponsedMessage instanceof ApplyResultResponseMessage) {
                ApplyResult data = ((ApplyResultResponseMessage) httpResponsedMessage).getData();
                if (StringUtils.isNotEmpty(data.prRemind)) {
                    DialogFactory.showCommonDialog(MainActivity.this, true, "", data.prRemind, new Runnable() {
                                @Override
                                public void run() {
                                    SetPriceActivity.start(MainActivity.this);
                                }
                            },
                            null, getResources().getString(R.string.set_price_btn), getResources().getString(R.string.cancel));
                }
            }
        }
    };

    /**
     * Handles 1040008 from the join-grab dialog; on success it shows a fixed wait message.
     */
    private HttpMessageListener callLaterListener = new HttpMessageListener(1040008) {
        @Override
        public void onMessage(ResponsedMessage<?> responsedMessage) {
            handleResponse((HttpResponsedMessage) responsedMessage);
        }

        public void handleResponse(HttpResponsedMessage httpResponsedMessage) {
            if (httpResponsedMessage.hasError()) {
                showChargeDialog(httpResponsedMessage.getErrorString());
            } else {
                showChargeDialog("稍后会有来电，请等待");
            }
        }
    };

    private HttpMessageListener noopListener = new HttpMessageListener(1040010) {
        @Override
        public void onMessage(ResponsedMessage<?> responsedMessage) {
            handleResponse((HttpResponsedMessage) responsedMessage);
        }

        public void handleResponse(HttpResponsedMessage httpResponsedMessage) {

        }
    };

    /**
     * Only errors from 1040011 are shown; successful replies are ignored.
     */
    private HttpMessageListener dialErrorListener = new HttpMessageListener(1040011) {
        @Override
        public void onMessage(ResponsedMessage<?> responsedMessage) {
            handleResponse((HttpResponsedMessage) responsedMessage);
        }

        public void handleResponse(HttpResponsedMessage httpResponsedMessage) {
            if (httpResponsedMessage.hasError()) {
                showChargeDialog(httpResponsedMessage.getErrorString());
            }
        }
    };

    /**
     * Repeats the join-grab check when init data arrives while the activity is running, covering
     * the case where the cache was still empty in onCreate.
     */
    private HttpMessageListener sysInitListener = new HttpMessageListener(1001000) {
        @Override
        public void onMessage(ResponsedMessage<?> responsedMessage) {
            handleResponse((HttpResponsedMessage) responsedMessage);
        }

        public void handleResponse(HttpResponsedMessage httpResponsedMessage) {
            if (httpResponsedMessage instanceof SysInitResponsedMessage && !httpResponsedMessage.hasError()) {
                SysInitData data = ((SysInitResponsedMessage) httpResponsedMessage).getData();
                if (data != null && data.switchConfig != null && data.switchConfig.bolGuestCGrab == 1) {
                    showJoinGrabDialog();
                }
            }
        }
    };

    private HttpMessageListener readyListener = new HttpMessageListener(1041007) {
        @Override
        public void onMessage(ResponsedMessage<?> responsedMessage) {
            handleResponse((HttpResponsedMessage) responsedMessage);
        }

        public void handleResponse(HttpResponsedMessage httpResponsedMessage) {
            if (httpResponsedMessage.hasError()) {
                showChargeDialog(httpResponsedMessage.getErrorString());
            } else {
                // A successful reply is skipped when its original message is not tagged with this
                // activity's unique id; errors are shown regardless.
                if (httpResponsedMessage.getOrginalMessage().getTag() != MainActivity.this.getUniqueId()) {
                    return;
                }
                if (httpResponsedMessage instanceof ChatRoomReadyResponseMessage) {
                    AgrCallParam param = ((ChatRoomReadyResponseMessage) httpResponsedMessage).getAgrCallParam();
                    // Opens the chat room with the prompt's profile and the call parameters from
                    // the reply.
                    ChatRoomActivity.launch(MainActivity.this, user, param, 2, 6);
                }
            }
        }
    };

    private HttpMessageListener pInfoListener = new HttpMessageListener(1040003) {
        @Override
        public void onMessage(ResponsedMessage<?> responsedMessage) {
            handleResponse((HttpResponsedMessage) responsedMessage);
        }

        public void handleResponse(HttpResponsedMessage httpResponsedMessage) {
            // No dialog or image work is done once the activity is finishing.
            if (isFinishing()) {
                return;
            }
            if (httpResponsedMessage.hasError()) {
                if (!isFinishing()) {
                    showChargeDialog(httpResponsedMessage.getErrorString());
                }
            } else {
                if (httpResponsedMessage.getOrginalMessage().getTag() != MainActivity.this.getUniqueId()) {
                    return;
                }
                if (httpResponsedMessage instanceof PInfoResponseMessage) {
                    User user = ((PInfoResponseMessage) httpResponsedMessage).getUser();
                    // Only a profile matching the current dialUid replaces user, so a late reply
                    // for an earlier uid does not change the prompt's target.
                    if (user != null && dialUid.equals(user.userBase.uId)) {
                        MainActivity.this.user = user;
                    }
                    // portraitView belongs to the last prompt built, so the portrait refreshes
                    // even when the reply arrives after that dialog appeared.
                    if (portraitView != null && MainActivity.this.user != null && MainActivity.this.user.userBase != null) {
                        portraitView.setImageID(MainActivity.this.user.userBase.portraitUrl);
                        portraitView.loadImage();
                    }
                }
            }
        }
    };

}
