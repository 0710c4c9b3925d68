package cn.peldarel.sweetcone.mine;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.fraudmetrix.android.FMAgent;
import cn.peldarel.adk.base.mananger.AccountManager;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.base.BaseFragment;
import cn.peldarel.adk.core.ActivityLauncher;
import cn.peldarel.adk.core.cache.ImageConfig;
import cn.peldarel.adk.core.prefs.SharedPrefHelper;
import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.adk.core.tabHost_new.app.OnUnreadCountListener;
import cn.peldarel.adk.core.widget.BBImageView;
import cn.peldarel.adk.data.ShareBbidData;
import cn.peldarel.adk.data.WebViewData;
import cn.peldarel.adk.eventbus.EventBusOptions;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.widget.BdSwitchView.BdSwitchView;
import cn.peldarel.baobao.dialog.DialogFactory;
import cn.peldarel.baobao.personal.MyGradeActivity;
import cn.peldarel.baobao.share.ShareHelper;
import cn.peldarel.baobao.share.ShareStore;
import cn.peldarel.baobao.wxpay.WxCallbackRegistry;
import cn.peldarel.chatroom.status.OnlineStatus;
import cn.peldarel.chatroom.chat.ChatManager;
import cn.peldarel.chatroom.chat.UnreadEvent;
import cn.peldarel.chatroom.util.CoinFormat;
import cn.peldarel.sweetcone.contact.ContactServiceActivity;
import cn.peldarel.sweetcone.data.AnchorListData;
import cn.peldarel.sweetcone.data.ApplyResult;
import cn.peldarel.sweetcone.data.User;
import cn.peldarel.sweetcone.host.HostApplyActivity;
import cn.peldarel.sweetcone.host.message.ApplyResultResponseMessage;
import cn.peldarel.sweetcone.mall.MyPocketActivity;
import cn.peldarel.sweetcone.message.UserListResponsedMessage;
import cn.peldarel.sweetcone.mine.data.HotDegreeData;
import cn.peldarel.sweetcone.mine.data.HotDegreeResponseMessage;
import cn.peldarel.sweetcone.mine.widget.ProfileHostApplyItem;
import cn.peldarel.sweetcone.mine.widget.ProfileSettingContactServiceItem;
import cn.peldarel.sweetcone.mine.widget.ProfileSettingItem;
import cn.peldarel.sweetcone.mine.widget.ProfileSwitchItem;
import cn.peldarel.sweetcone.sync.SysInitCache;
import cn.peldarel.sweetcone.sync.data.ShareSysInitData;
import cn.peldarel.sweetcone.sync.data.SysInitData;
import cn.peldarel.sweetcone.widget.GradeIconView;

import com.hudongdianjing.liao.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment implements View.OnClickListener, WxCallbackRegistry.ResultCallback {

    private   View rootView;
    private BBImageView portraitView;
    private TextView nameView;
    private TextView coneIdView;
    private TextView followNumberView;
    private TextView editView;

    private HotDegreeData hotDegreeData;
    private ApplyResult applyResult;

    private ProfileSettingItem hostApplyDoneItem;
    private ProfileHostApplyItem hostApplyItem;

    private ProfileSettingItem pocketItem;
    private View gradeItem;
    private GradeIconView gradeIconView;
    private View escortView;
    private BBImageView escortPortraitView;
    private ProfileSettingItem priceItem;
    private ProfileSettingItem hotItem;
    private ProfileSettingItem settingItem;
    private ProfileSettingContactServiceItem contactServiceItem;

    private ProfileSwitchItem switchItem;
    private OnUnreadCountListener listener;

    private BdSwitchView.OnSwitchStateChangeListener onlineSwitchListener = new BdSwitchView.OnSwitchStateChangeListener() {
        @Override
        public void onSwitchStateChanged(View view, BdSwitchView.SwitchState state) {
            BBBaseHttpMessage hhtpMessage = new BBBaseHttpMessage<>(1043000);
            // The switch maps ON to 0 and OFF to 1. That same value goes to the server, to
            // OnlineStatus and, inverted, to the "online_onoff" preference, which stores true
            // exactly when the value is 0.
            int isOnline = state == BdSwitchView.SwitchState.ON ? 0 : 1;
            hhtpMessage.addParam("online", isOnline);
            sendMessage(hhtpMessage);
            OnlineStatus.getInstance().setStatus(isOnline);
            SharedPrefHelper.putBoolean("online_onoff", isOnline == 0);
        }
    };

    /**
     * Only message 1, which refreshes the profile, is handled. Other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    refreshProfile();
                    break;
                default:
                    break;
            }
        }
    };

    private HttpMessageListener escortListener = new HttpMessageListener(1040013) {
        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            handleResponse((HttpResponsedMessage) responsedMessage);
        }

        public void handleResponse(HttpResponsedMessage msg) {
            // Late responses are dropped once the host activity is finishing.
            if (getActivity().isFinishing()) {
                return;
            }
            if (msg.hasError()) {
                if (!getActivity().isFinishing()) {
                    showToast(msg.getErrorString());
                }
            } else {
                // Only responses to requests tagged with this fragment's unique id are applied.
                // Responses carrying any other tag are ignored.
                if (msg.getOrginalMessage().getTag() == MineFragment.this.getUniqueId()) {
                    if (msg instanceof UserListResponsedMessage) {
                        AnchorListData data = ((UserListResponsedMessage) msg).getData();
                        // Nothing is shown when the list is missing or userNum is 0. Otherwise the
                        // first entry's portrait is used.
                        if (data == null || data.userNum == 0) {
                            return;
                        }
                        escortPortraitView.setImageID(data.userList.get(0).userBase.portraitUrl);
                        escortPortraitView.setSuffix(ImageConfig.imSmallSuffix);
                        escortPortraitView.loadImage();
                    }
                }
            }
        }
    };

    private HttpMessageListener hotDegreeListener = new HttpMessageListener(1043005) {
        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            handleResponse((HttpResponsedMessage) responsedMessage);
        }

        public void handleResponse(HttpResponsedMessage msg) {
            if (getActivity().isFinishing()) {
                return;
            }
            if (msg.hasError()) {
                if (!getActivity().isFinishing()) {
                    showToast(msg.getErrorString());
                }
            } else {
                // The same tag filter as the escort response applies here, so only this fragment's
                // own request updates the hot summary.
                if (msg.getOrginalMessage().getTag() == MineFragment.this.getUniqueId()) {
                    if (msg instanceof HotDegreeResponseMessage) {
                        hotDegreeData = ((HotDegreeResponseMessage) msg).getHotDegreeData();
                        hotItem.setSummary(hotDegreeData.hotDegree);
                    }
                }
            }
        }
    };

    private HttpMessageListener applyResultListener = new HttpMessageListener(1043009) {
        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            handleResponse((HttpResponsedMessage) responsedMessage);
        }

        public void handleResponse(HttpResponsedMessage msg) {

            if (msg.hasError()) {
                showToast(msg.getErrorString());
            } else {
                if (msg instanceof ApplyResultResponseMessage) {
                    applyResult = ((ApplyResultResponseMessage) msg).getData();
                    // Status 1 opens the share dialog, and status 2 shows the failure reason. Any
                    // other status shows nothing.
                    if (applyResult.status == 1) {
                        showShareDialog();
                    } else if (applyResult.status == 2) {
                        showHostApplyFail(applyResult.reason);
                    }
                }
            }
        }
    };

    private void registerListeners() {
        registerListener(hotDegreeListener);
        registerListener(applyResultListener);
        registerListener(escortListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mine_layout, container, false);
        // Listeners are registered before any request is sent so that no response arrives unheard.
        // bindViews must run before refreshProfile, because refreshProfile writes to those views.
        registerListeners();
        bindViews();
        refreshProfile();
        requestApplyResult();
        requestHotDegree();
        requestEscortPortrait();
        return rootView;
    }

    private void bindViews() {
        portraitView = (BBImageView) rootView.findViewById(R.id.portrait);
        nameView = (TextView) rootView.findViewById(R.id.name);
        coneIdView = (TextView) rootView.findViewById(R.id.coneid);
        followNumberView = (TextView) rootView.findViewById(R.id.follow_number);
        followNumberView.setOnClickListener(this);
        editView = (TextView) rootView.findViewById(R.id.edit);
        editView.setOnClickListener(this);

        hostApplyItem = (ProfileHostApplyItem) rootView.findViewById(R.id.host_apply);
        hostApplyDoneItem = (ProfileSettingItem) rootView.findViewById(R.id.host_apply_done);
        hostApplyItem.setOnClickListener(this);
        hostApplyDoneItem.setOnClickListener(this);

        switchItem = (ProfileSwitchItem) rootView.findViewById(R.id.switch_idle);
        switchItem.setSwitchListen(onlineSwitchListener);

        pocketItem = (ProfileSettingItem) rootView.findViewById(R.id.my_pocket);
        pocketItem.setOnClickListener(this);

        escortView = rootView.findViewById(R.id.escort);
        escortPortraitView = (BBImageView) rootView.findViewById(R.id.escort_portrait);
        escortView.setOnClickListener(this);

        gradeItem = rootView.findViewById(R.id.my_grade);
        gradeIconView = (GradeIconView) rootView.findViewById(R.id.grade_value);
        gradeItem.setOnClickListener(this);

        hotItem = (ProfileSettingItem) rootView.findViewById(R.id.personnal_hot);
        hotItem.setOnClickListener(this);

        priceItem = (ProfileSettingItem) rootView.findViewById(R.id.set_price);
        priceItem.setOnClickListener(this);

        contactServiceItem = (ProfileSettingContactServiceItem) rootView.findViewById(R.id.contact_service);
        contactServiceItem.setOnClickListener(this);

        settingItem = (ProfileSettingItem) rootView.findViewById(R.id.setting);
        settingItem.setOnClickListener(this);
    }

    /**
     * A positive count shows a red badge with the number, and zero or less clears it. The listener
     * is told the count in both cases.
     */
    private void refreshChatBadge() {
        int newChatFlag = ChatManager.getInstance().getUnreadCount();
        if (newChatFlag > 0) {
            contactServiceItem.setSummaryAndBackground(String.valueOf(newChatFlag), R.drawable.icon_remind_red_bg);
        } else {
            contactServiceItem.setSummaryAndBackground("", 0);
        }
        if(listener!=null){
            listener.onUnreadCountChanged(newChatFlag);
        }
    }

    private void refreshProfile() {
        User user = AccountManager.getInstance().getUser();
        if (user != null) {

            // Male users are hidden from the apply entry when the config sets bolMaleCanApply to
            // 0. If the config or its switchConfig is missing, the entry stays as it is.
            if(SysInitCache.getInstance().getData()!=null&&SysInitCache.getInstance().getData().switchConfig!=null&&SysInitCache.getInstance().getData().switchConfig.bolMaleCanApply==0 && AccountManager.getInstance().getUser().userBase.sex == 1) {
                hostApplyItem.setVisibility(View.GONE);
            }

            if(user.userBase.isHost==1){
                priceItem.setVisibility(View.VISIBLE);
                hotItem.setVisibility(View.VISIBLE);
                switchItem.setVisibility(View.VISIBLE);
            }else {
                priceItem.setVisibility(View.GONE);
                hotItem.setVisibility(View.GONE);
                switchItem.setVisibility(View.GONE);
            }

            portraitView.setImageID(user.userBase.portraitUrl);
            portraitView.loadImage();
            nameView.setText(user.userBase.nickName);
            if (user.userBase.sex == 1) {
                nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_boy_round_16), null);
            } else if (user.userBase.sex == 2) {
                nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_girl_round_16), null);
            }
            coneIdView.setText(getString(R.string.profile_coneid) + user.userBase.coneId);
            followNumberView.setText(Html.fromHtml(getString(R.string.profile_follow_number, user.userBase.fansNum)));

            // Only the formatted number is coloured, not the currency word after it. If CoinFormat
            // returns "120", the span covers characters 0 to 3.
            if(user.userBase.coinNum>0){
                String coin = CoinFormat.formatCoin(user.userBase.coinNum);
                SpannableString spanString = new SpannableString(coin + getResources().getString(R.string.gold_coin));
                ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.live_red));
                spanString.setSpan(span, 0, coin.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                pocketItem.setSummary(spanString);
            }else {
                // With zero or negative coins, the whole prompt text is coloured.
                SpannableString spanString = new SpannableString(getResources().getString(R.string.live_to_charge));
                ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.live_red));
                spanString.setSpan(span, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                pocketItem.setSummary(spanString);
            }

            // Non-hosts see the grade row and hosts see the escort row, so exactly one of the two
            // is visible.
            if (user.userBase.isHost == 0) {
                gradeItem.setVisibility(View.VISIBLE);
                escortView.setVisibility(View.GONE);
            } else {
                gradeItem.setVisibility(View.GONE);
                escortView.setVisibility(View.VISIBLE);
            }
            gradeIconView.setGrade(user.userBase.grade);
        } else {
            portraitView.setImageBitmap(null);
            coneIdView.setText("");
            followNumberView.setText("");
            nameView.setText("");
            // user not loaded yet, try again in a second
            handler.sendEmptyMessageDelayed(1, 1000);
        }

        // The switch follows OnlineStatus on every refresh, even while no user is loaded: 0 is
        // drawn as online, as the switch sends it.
        if(OnlineStatus.getInstance().getStatus()==0) {
            switchItem.switchOn();
        } else {
            switchItem.switchOff();
        }

        // This runs last and sets the visibility of both apply items again, overriding what was
        // set above.
        updateHostApplyState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This drops the one-second profile retries so none run after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onScreenStateChanged(boolean onScreen){
        super.onScreenStateChanged(onScreen);
        refreshAll();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAll();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * This runs on every resume and every screen-state change, so each call sends three new
     * requests.
     */
    private void refreshAll(){
        refreshProfile();
        requestHotDegree();
        requestEscortPortrait();
        requestApplyResult();
        refreshChatBadge();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit: {
                User user = AccountManager.getInstance().getUser();
                if (user != null) {
                    // 31 is the request code handed to the edit screen. Nothing happens without a
                    // user.
                    PersonalEditActivity.startFromContext((ActivityLauncher) activity, user, 31);
                }
                break;
            }
            case R.id.follow_number: {
                UserFansActivity.start(getActivity());
                break;
            }
            // The done item and the apply item open the same screen. updateHostApplyState disables
            // the done item in both of its visible states.
            case R.id.host_apply_done:
            case R.id.host_apply: {
                HostApplyActivity.start(getActivity());
                break;
            }
            case R.id.escort:{
                openDonateList();
                break;
            }
            case R.id.my_pocket: {
                MyPocketActivity.start(getActivity());
                break;
            }
            case R.id.my_grade: {
                MyGradeActivity.start(this);
                break;
            }
            case R.id.set_price: {
                SetPriceActivity.start(getActivity());
                break;
            }
            case R.id.personnal_hot: {
                PersonalHotActivity.start(getActivity());
                break;
            }
            case R.id.contact_service: {
                // A non-empty string returned here is shown to the user as a toast.
                String url = ContactServiceActivity.startContactService(getActivity());
                if (StringUtils.isNotEmpty(url)) {
                    showToast(url);
                }
                break;
            }
            case R.id.setting: {
                SettingActivity.start(getActivity());
                break;
            }
            default: {
                break;
            }
        }
    }

    public void setListener(OnUnreadCountListener listener){
        this.listener = listener;
    }

    private void requestApplyResult(){
        sendMessage(new BBBaseHttpMessage(1043009));
    }

    private void requestHotDegree() {
        sendMessage(new BBBaseHttpMessage(1043005));
    }

    /**
     * rankFront 1 with the user's own uId asks for the top escort. The request is skipped while no
     * user is loaded.
     */
    private void requestEscortPortrait(){
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        BBBaseHttpMessage hhtpMessage = new BBBaseHttpMessage<>(1040013);
        hhtpMessage.addParam("rankFront", 1);
        hhtpMessage.addParam("yUId", user.userBase.uId);
        sendMessage(hhtpMessage);
    }

    private void openDonateList(){
        SysInitData sysInitData = SysInitCache.getInstance().getData();
        // This does nothing until both the sys-init data with its appConfig and the user are
        // available.
        if (sysInitData==null||sysInitData.appConfig == null) {
            return;
        }
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        EventBusOptions options = new EventBusOptions(6012, getActivity());
        WebViewData data = new WebViewData();
        // donateListUrl is joined to "yUId=" with no separator, so it must already end in "?" or
        // "&"; for example "…/list?" with uId 42 gives "…/list?yUId=42".
        data.url = sysInitData.appConfig.donateListUrl + "yUId=" + user.userBase.uId;
        data.title = getString(R.string.profile_my_escort);
        options.payload = data;
        EventBus.getDefault().post(options);
    }

    /**
     * With no user, the plain apply item is shown. A host whose userZhiboApply status is 0 sees a
     * disabled "done" item, and a host with status 1 sees a disabled "applying" item. Everyone
     * else sees the apply item carrying the raw status. These branches expect userZhiboApply to be
     * set whenever userBase is.
     */
    private void updateHostApplyState() {
        User user = AccountManager.getInstance().getUser();
        if (user == null || user.userBase == null) {
            hostApplyItem.setVisibility(View.VISIBLE);
            hostApplyDoneItem.setVisibility(View.GONE);
            return;
        }
        // This repeats the male restriction from refreshProfile, and here it hides both items.
        if(user.userBase.sex==1 && SysInitCache.getInstance().getData()!=null&&SysInitCache.getInstance().getData().switchConfig!=null&&SysInitCache.getInstance().getData().switchConfig.bolMaleCanApply==0) {
            hostApplyDoneItem.setVisibility(View.GONE);
            hostApplyItem.setVisibility(View.GONE);
        } else {
            if(user.userBase.isHost == 1 && user.userZhiboApply.status == 0) {
                hostApplyDoneItem.setSummary(getResources().getString(R.string.certificate_status_done));
                hostApplyDoneItem.setSummaryTextColor(getResources().getColor(R.color.video_chat_btn_bg));
                hostApplyDoneItem.setVisibility(View.VISIBLE);
                hostApplyItem.setVisibility(View.GONE);
                hostApplyDoneItem.setEnabled(false);
            } else if (user.userBase.isHost == 1 && user.userZhiboApply.status == 1) {
                hostApplyDoneItem.setSummary(getResources().getString(R.string.applying));
                hostApplyDoneItem.setSummaryTextColor(getResources().getColor(R.color.id_color));
                hostApplyDoneItem.setEnabled(false);
                hostApplyDoneItem.setVisibility(View.VISIBLE);
                hostApplyItem.setVisibility(View.GONE);
            } else {
                hostApplyItem.setStatus(user.userZhiboApply.status);
                hostApplyDoneItem.setVisibility(View.GONE);
                hostApplyItem.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * This is the event-driven counterpart of refreshChatBadge. It runs on the main thread, and
     * the listener receives 0 for any count of zero or below.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewChatMsg(UnreadEvent event) {
        if (event.unreadCount > 0) {
            contactServiceItem.setSummaryAndBackground(String.valueOf(event.unreadCount), R.drawable.icon_remind_red_bg);
            if (listener != null) {
                listener.onUnreadCountChanged(event.unreadCount);
            }
        } else {
            contactServiceItem.setSummaryAndBackground("", 0);
            if (listener != null) {
                listener.onUnreadCountChanged(0);
            }
        }
    }

    private void showHostApplyFail(String reason) {
        DialogFactory.showCenterConfirmDialog(getActivity(), getResources().getString(R.string.host_apply_fail),
                reason, null);
    }

    //分享主播后续
    private ShareHelper shareHelper;
    private ShareBbidData shareData;
    private Dialog shareDialog = null;
    private boolean shareResult = false;

    //分享显示
    private void showShareDialog() {
        shareData = buildShareData();

        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }
        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_share_hot, null);
        shareDialog = DialogFactory.createCenterDialogWindow(getContext(), v);
        // Outside touches and the back key are both blocked, so this dialog is not closed by those
        // means.
        shareDialog.setCanceledOnTouchOutside(false);
        shareDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the back key keeps it from closing the dialog. Every other key passes
                // through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false; // 默认返回 false
                }
            }
        });

        View btnWeixin = v.findViewById(R.id.weixin);
        View btnWeixinCircle = v.findViewById(R.id.weixin_friend);
        View btnQzone = v.findViewById(R.id.qzone);
        View btnCancel = v.findViewById(R.id.close);
        btnWeixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTo(0);
                if (shareDialog != null) {
                    shareDialog.dismiss();
                    shareDialog = null;
                }
            }
        });
        btnWeixinCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTo(1);
                if (shareDialog != null) {
                    shareDialog.dismiss();
                    shareDialog = null;
                }
            }
        });
        btnQzone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTo(4);
                if (shareDialog != null) {
                    shareDialog.dismiss();
                    shareDialog = null;
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareDialog != null) {
                    shareDialog.dismiss();
                    shareDialog = null;
                }
            }
        });
    }
    /**
     * Only WeChat send results are handled. Error codes other than OK, user-cancel and common
     * failure show nothing.
     */
    @Override
    public void onResult(BaseResp resp) {
        if (resp instanceof SendMessageToWX.Resp) {
            SendMessageToWX.Resp wxResp = (SendMessageToWX.Resp)resp;
            if (wxResp.errCode == BaseResp.ErrCode.ERR_OK) {
                showToast(R.string.share_success);
            } else if (wxResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                showToast(R.string.share_cancel);
            } else if (wxResp.errCode == BaseResp.ErrCode.ERR_COMM) {
                showToast(R.string.share_fail);
            }
        }
    }

    /**
     * This listener reports QQ and Qzone results started through shareHelper.
     */
    private IUiListener shareListener = new IUiListener() {
        @Override
        public void onError(UiError arg0) {
            showToast(R.string.share_fail);
        }

        @Override
        public void onComplete(Object arg0) {
            showToast(R.string.share_success);
        }

        @Override
        public void onCancel() {
            showToast(R.string.share_cancel);
        }
    };

    private ShareBbidData buildShareData() {
        String shareText = getString(R.string.sweet_cone_share);

        // shareHelper is created once, and only for login status 0. Binding this fragment to
        // WxCallbackRegistry is what makes onResult receive the WeChat share result.
        if (shareHelper == null && AccountManager.getInstance().getProductType() == 0) {
            WxCallbackRegistry.bindCallback(this);
            shareHelper = new ShareHelper(getActivity(), shareListener);
        }

        // When the shared sys-init data is absent, every slot falls back to the fixed link and the
        // local share text. When only shareDesc is missing, the server link is kept and the local
        // text is used. The weibo and qq slots are not filled here.
        ShareSysInitData shareSysInit = ShareStore.sysInitData;
        ShareBbidData data = new ShareBbidData();

        data.qzone.picUrl = "http://cdn.example/static/app/icon.png";
        if (shareSysInit != null) {
            data.qzone.link = shareSysInit.url;
        } else {
            data.qzone.link = "http://share.example/";
        }

        if (shareSysInit != null && shareSysInit.shareDesc != null) {
            data.qzone.text = shareSysInit.shareDesc.common;
        } else {
            data.qzone.text = shareText;
        }

        data.moments.picUrl = "http://cdn.example/static/app/icon.png";
        if (shareSysInit != null) {
            data.moments.link = shareSysInit.url;

        } else {
            data.moments.link = "http://share.example/";
        }

        if (shareSysInit != null && shareSysInit.shareDesc != null) {
            data.moments.text = shareSysInit.shareDesc.moments;
        } else {
            data.moments.text = shareText;
        }

        data.weixin.picUrl = "http://cdn.example/static/app/icon.png";
        if (shareSysInit != null ) {
            data.weixin.link = shareSysInit.url;
        } else {
            data.weixin.link = "http://share.example/";
        }

        if (shareSysInit != null && shareSysInit.shareDesc != null) {
            data.weixin.text = shareSysInit.shareDesc.weixin;
        } else {
            data.weixin.text = shareText;
        }
        return data;
    }

    /**
     * A nonzero login status sends the share through event 4001 and returns true, so the caller
     * skips its own share. shareHelper is only built when the status is 0, which is exactly when
     * this returns false and the direct share path runs.
     */
    private boolean shareDataIfLoggedIn(){
        boolean isLoggedIn = false;
        if (AccountManager.getInstance().getProductType() != 0) {
            EventBusOptions options = new EventBusOptions(4001, getContext());
            options.resultCode = 0;
            options.payload = shareData;
            EventBus.getDefault().post(options);
            // A call named by its single letter. It runs only on the logged-in share path.
            FMAgent.c();
            isLoggedIn = true;
        }
       return isLoggedIn;
    }

    /**
     * Type codes: 0 WeChat, 1 Moments, 2 Weibo, 3 QQ and 4 Qzone. The dialog offers only 0, 1 and
     * 4. Every branch does nothing while shareData is null.
     */
    private void shareTo(int type) {
        if (type == 0) {
            if (shareData != null) {
                shareData.type = 0;
                if(!shareDataIfLoggedIn()) {
                    showLoading();
                    // With a picture URL, the image is loaded first and the share is sent only
                    // from onLoadingComplete. Without one, the share goes out at once.
                    if(StringUtils.isNotEmpty(shareData.weixin.picUrl)) {
                        ImageLoader.getInstance().loadImage(shareData.weixin.picUrl, ImageConfig.defaultOptions, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                shareHelper.shareWeixin(shareData.weixin);
                                hideLoading();
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                shareHelper.shareWeixin(shareData.weixin);
                                hideLoading();
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
                    } else {
                        shareHelper.shareWeixin(shareData.weixin);
                        hideLoading();
                    }
                }
            }

        } else if (type == 1) {
            if (shareData != null) {
                shareData.type = 1;
                if(!shareDataIfLoggedIn()) {
                    shareResult = shareHelper.shareWeixinFriend(shareData.moments);
                }
            }
        } else if (type == 2) {
            if (shareData != null) {
                shareData.type = 2;
                showLoading();
                shareHelper.shareWeibo(shareData.weibo);
                hideLoading();
            }
        } else if (type == 3) {
            if (shareData != null) {
                shareData.type = 3;
                if(!shareDataIfLoggedIn()) {
                    shareResult = shareHelper.shareQq(shareData.qq);
                }
            }
        } else if (type == 4) {
            if (shareData != null) {
                shareData.type = 4;
                if(!shareDataIfLoggedIn()) {
                    shareResult = shareHelper.shareQzone(shareData.qzone);
                }
            }
        }

    }

}
