/*
 * Drives a paged withdraw flow. It reads the user's withdraw info (message 1044003) on every
 * resume and builds a ViewPager of up to three pages from the bind flags: WeChat bind, then phone
 * bind, then withdraw. It moves forward as bind responses succeed. WeChat authorization goes
 * through the WeChat SDK; its answer comes back through WxCallbackRegistry into onResult and leads
 * to a server bind request (1043012). A withdraw request (1044002) either ends the activity or
 * opens a share dialog, and an OK result from that dialog sends a red envelope request (1044005).
 */
package cn.peldarel.sweetcone.mall;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.mananger.BuildConfigManager;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.adk.core.widget.TitleBar;
import cn.peldarel.adk.data.ShareBbidData;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.LogUtil;
import cn.peldarel.baobao.dialog.DialogFactory;
import cn.peldarel.baobao.share.CommonShareDialog;
import cn.peldarel.baobao.wxpay.WxCallbackRegistry;
import cn.peldarel.sweetcone.data.WithdrawalResult;
import cn.peldarel.sweetcone.data.Withdrawinfo;
import cn.peldarel.sweetcone.mall.message.WithdrawInfoResponseMsg;
import cn.peldarel.sweetcone.mall.message.WithdrawRedResponseMsg;
import cn.peldarel.sweetcone.mall.message.WithdrawResponseMsg;
import cn.peldarel.sweetcone.mall.view.PhoneBindView;
import cn.peldarel.sweetcone.mall.view.WxBindView;
import cn.peldarel.sweetcone.mall.view.WxWithdrawView;
import cn.peldarel.sweetcone.mine.SettingHelpActivity;
import cn.peldarel.sweetcone.sync.SysInitCache;
import cn.peldarel.sweetcone.sync.data.SysInitData;

import com.hudongdianjing.liao.R;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class WithdrawActivity extends BaseActivity implements  WxCallbackRegistry.ResultCallback {
    /**
     * Backing list for the adapter, filled once by initPages. Its order is the order the user
     * walks through, and goNextPage treats its last element as the final step.
     */
    private List<View> pages = new ArrayList<>();
    private ViewPager viewPager;
    /**
     * Set by the first accepted 1044003 response so pages are built only once. Later responses,
     * from each onResume and after each bind, only refresh the withdraw page's data.
     */
    private boolean infoLoaded = false;
    private Withdrawinfo withdrawInfo;
    /**
     * Read from the "from" extra. The value 1000 changes the bind button label and makes the
     * activity finish with RESULT_OK as soon as WeChat is bound, without reaching the withdraw
     * page.
     */
    private int fromSource = 0;
    private WxBindView wxBindView;
    private PhoneBindView telBindView;
    private WxWithdrawView withdrawView;
    private WithdrawalResult withdrawalResult;
    private WithdrawPagerAdapter pagerAdapter;
    private IWXAPI wxApi;
    private TitleBar titleBar;

    /**
     * Launches without a "from" extra, so fromSource stays 0 and the full bind-then-withdraw flow
     * runs.
     */
    public static void start(Context context){
        Intent intent=new Intent(context,WithdrawActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdraw_layout);
        fromSource = getIntent().getIntExtra("from", 0);
        // wxApi must exist before any click reaches requestWxAuth. Binding this activity to
        // WxCallbackRegistry is what routes WeChat SDK responses into onResult.
        initWxApi();
        WxCallbackRegistry.bindCallback(this);
        registerListeners();
        initViews();
    }

    private void registerListeners() {
        registerListener(redEnvelopeListener);
        registerListener(withdrawInfoListener);
        registerListener(wxBindListener);
        registerListener(nextStepListener);
        registerListener(withdrawListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads info each time the activity returns to the foreground, for example after
        // openWeChat sent the user to WeChat, so the bind and follow flags are current.
        requestWithdrawInfo();
    }


    private  void requestWithdrawInfo(){
        BBBaseHttpMessage msg = new BBBaseHttpMessage(1044003);
        sendMessage(msg);
    }

    /**
     * Builds the page list from the first info received. Example: bolBindWx 0 and bolBindTel 1
     * gives [wxBindView, withdrawView]; both 1 gives only [withdrawView]. If WeChat is already
     * bound and fromSource is 1000, no pages are built and the activity returns RESULT_OK at once.
     * notifyDataSetChanged is needed because the adapter was attached to an empty list in
     * initViews.
     */
    private void initPages(){
        if(withdrawInfo != null){
            if(withdrawInfo.bolBindWx == 1 && fromSource == 1000){
                setResult(Activity.RESULT_OK);
                finish();
            }else{
                if(withdrawInfo.bolBindWx == 0){
                    pages.add(wxBindView);
                }
                if(withdrawInfo.bolBindTel == 0){
                    pages.add(telBindView);
                }
                withdrawView.setData(withdrawInfo);
                pages.add(withdrawView);
                pagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(0);
            }
        }
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        pagerAdapter = new WithdrawPagerAdapter();
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Swiping is disabled; pages change only through the buttons.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        viewPager.setAdapter(pagerAdapter);
        wxBindView = new WxBindView(this);
        telBindView = new PhoneBindView(this);
        withdrawView = new WxWithdrawView(this);
        if(fromSource == 1000) {
            wxBindView.setText("绑定微信");
        }else {
            wxBindView.setText(R.string.withdraw);
        }
        // onClick compares the clicked view with the inner views these page objects return (bind,
        // withdraw, back and help). That makes the activity the single click handler for all
        // pages.
        wxBindView.setOnClickListener(this);
        telBindView.setOnClickListener(this);
        withdrawView.setOnClickListener(this);
    }
    @Override
    public void onClick(View view){
        if(view == wxBindView.getWxBindView()){
            requestWxAuth();
        }else if(view == withdrawView.getWithDrawView()){
            onWithdrawClick();
        }else if(view == telBindView.getBackView()
                || view == wxBindView.getBackView()
                || view == withdrawView.getBackView()){
            // Every page's back button shares this handler.
            goPrevPage();
        }else if(view == withdrawView.getQaView()){
            SettingHelpActivity.start(this);
        }
    }


    /**
     * Moves one page forward, or finishes on the last page. With pages [wxBind, telBind,
     * withdraw], from item 1 it shows item 2, and from item 2 the activity closes.
     */
    private void goNextPage(){
        int currentItem = viewPager.getCurrentItem();
        if(currentItem < pages.size() - 1){
            viewPager.setCurrentItem(currentItem+1);
        }else{
            finish();
        }
    }

    /**
     * From page 0 the activity finishes; from a later page it moves back one.
     */
    public void goPrevPage(){
        int currentItem = viewPager.getCurrentItem();
        if(currentItem == 0){
            finish();
        }
        viewPager.setCurrentItem(currentItem - 1);
    }


    /**
     * Any successful 1043008 response reads the withdraw info again and advances one page. No tag
     * check is made here.
     */
    private HttpMessageListener nextStepListener = new HttpMessageListener(1043008) {
        @Override
        public void onMessage(ResponsedMessage resMsg) {
            handleResponse((HttpResponsedMessage)resMsg);
        }
        public void handleResponse(HttpResponsedMessage resMsg){
            if(resMsg.hasError()){
                showToast(resMsg.getErrorString());
            }else{
                requestWithdrawInfo();
                goNextPage();
            }
        }
    };

    /**
     * Ignores a successful response unless the original message's tag equals getUniqueId() and the
     * response is a WithdrawInfoResponseMsg. The first accepted one builds the pages; later ones
     * only refresh the withdraw page.
     */
    private HttpMessageListener withdrawInfoListener = new HttpMessageListener(1044003) {
        @Override
        public void onMessage(ResponsedMessage resMsg) {
            handleResponse((HttpResponsedMessage)resMsg);
        }
        public void handleResponse(HttpResponsedMessage resMsg){
            if(resMsg.hasError()){
                showToast(resMsg.getErrorString());
            }else{
                if(resMsg.getOrginalMessage().getTag() == getUniqueId()
                        && resMsg instanceof WithdrawInfoResponseMsg) {
                    withdrawInfo = ((WithdrawInfoResponseMsg) resMsg).getData();
                    if (!infoLoaded) {
                        infoLoaded = true;
                        initPages();
                    }else{
                        withdrawView.setData(withdrawInfo);
                    }
                }
            }
        }
    };

    /**
     * Creates the WeChat API with the app id from the build config and registers that id. A failed
     * registration is only logged, so later calls still go through wxApi.
     */
    private void initWxApi() {
        String appId = BuildConfigManager.getInstance().getBuildConfigInfo().weixinAppId;
        wxApi = WXAPIFactory.createWXAPI(this, appId, false);
        boolean ret = wxApi.registerApp(appId);
        if(!ret){
            LogUtil.error("WX REGIST ERROR");
        }else{
            LogUtil.debug("regist2wx result " + ret);
        }
    }

    /**
     * Stops with a toast when WeChat is not installed. Otherwise it sends an authorization request
     * with the userinfo scope, a fixed state and the current time as transaction. The answer
     * arrives later through onResult, not from sendReq.
     */
    private void requestWxAuth(){
        if(!wxApi.isWXAppInstalled()){
            showToast(getResources().getString(R.string.wx_uninstalled));
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_account_bind";
        req.transaction = String.valueOf(System.currentTimeMillis());
        wxApi.sendReq(req);
    }

    @Override
    public void onResult(final BaseResp resp) {
        // Only authorization responses are handled. errCode 0 passes the returned code to the
        // server bind request; any other code shows a failure toast.
        if(resp instanceof SendAuth.Resp){
            SendAuth.Resp wxResp = (SendAuth.Resp)resp;
            if(wxResp.errCode == 0){
                requestWxBind(wxResp.code);
            }else{
                showToast(R.string.wx_auth_fail);
            }
        }
    }

    private void requestWxBind(String code){
        BBBaseHttpMessage msg = new BBBaseHttpMessage(1043012);
        msg.addParam("code", code);
        sendMessage(msg);
    }

    /**
     * No tag check is made here. On success with fromSource 1000 the activity returns RESULT_OK at
     * once. Otherwise it re-reads the info and moves to the next page, either phone bind or
     * withdraw.
     */
    private HttpMessageListener wxBindListener = new HttpMessageListener(1043012) {
        @Override
        public void onMessage(ResponsedMessage resMsg) {
            handleResponse((HttpResponsedMessage)resMsg);
        }

        public void handleResponse(HttpResponsedMessage resMsg) {
            if (resMsg.hasError()) {
                showToast(R.string.wx_bind_fail);
            } else {
                if(fromSource == 1000){
                    setResult(Activity.RESULT_OK);
                    finish();
                    return;
                }
                requestWithdrawInfo();
                goNextPage();
            }
        }
    };

    /**
     * Checks run in order. Nothing happens before info has loaded. If bolBindGz is 0, a dialog
     * offers to open WeChat. Otherwise, if canWithdrawal is 0, the server-supplied message is
     * shown. Only after both checks pass is the withdraw request sent.
     */
    private void onWithdrawClick(){
        if(withdrawInfo == null){
            return;
        }
        if(withdrawInfo.bolBindGz == 0){
            DialogFactory.showCommonDialog(this, false, null,
                    getResources().getString(R.string.withdraw_wx_gz_tip), new Runnable() {
                        @Override
                        public void run() {
                            openWeChat();
                        }
                    });
        }else if(withdrawInfo.canWithdrawal == 0){
            showToast(withdrawInfo.withdrawalErrMsg);
        } else {
            sendWithdrawRequest();
        }
    }

    /**
     * Starts WeChat's launcher activity in a new task. Request code 0 gets no handling in
     * onActivityResult; the info is re-read in onResume when the user comes back.
     */
    private void openWeChat() {
        Intent intent = new Intent();
        ComponentName cmp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cmp);
        startActivityForResult(intent, 0);
    }

    /**
     * Sends the amount held in withdrawInfo.withdrawal, so it needs the info loaded beforehand,
     * which onWithdrawClick checks for null.
     */
    private void sendWithdrawRequest(){
        BBBaseHttpMessage msg = new BBBaseHttpMessage(1044002);
        msg.addParam("withdrawal", withdrawInfo.withdrawal);
        sendMessage(msg);
    }

    /**
     * An error shows a toast and closes the activity. A tagged success stores the result: bolRed 0
     * finishes with RESULT_OK, and any other value opens the share dialog, whose OK result leads
     * to sendRedRequest.
     */
    HttpMessageListener withdrawListener = new HttpMessageListener(1044002) {
        @Override
        public void onMessage(ResponsedMessage resMsg) {
            handleResponse((HttpResponsedMessage)resMsg);
        }

        public void handleResponse(HttpResponsedMessage resMsg) {
            if (resMsg.hasError()) {
                showToast(resMsg.getErrorString());
                finish();
            }else{
                if(resMsg.getOrginalMessage().getTag() == getUniqueId()
                        && resMsg instanceof WithdrawResponseMsg) {
                    showToast(R.string.withdraw_red_done);
                    withdrawalResult = ((WithdrawResponseMsg) resMsg).getData();
                    if (withdrawalResult.bolRed == 0) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        showShareDialog();
                    }
                }
            }
        }
    };

    private void showShareDialog(){
        // The last argument, 56, is the request code onActivityResult checks before sending the
        // red envelope request.
        CommonShareDialog.start(WithdrawActivity.this, buildShareData(), 2, 56);
    }

    /**
     * Fills share links and texts from the cached init data. Each platform's text falls back to
     * the common description when its own is empty; for example, an empty qzone text uses common.
     * The portrait URL with the "!ubig" suffix becomes the picture for weibo, qzone and moments.
     * Without cached share data it returns null even if the pictures were set.
     */
    private ShareBbidData buildShareData() {
        SysInitData data = SysInitCache.getInstance().getData();
        ShareBbidData shareBbidData = new ShareBbidData();
        if(withdrawInfo != null && StringUtils.isNotEmpty(withdrawInfo.wxPortrait)){
            shareBbidData.weibo.picUrl = withdrawInfo.wxPortrait + "!ubig";
            shareBbidData.qzone.picUrl = withdrawInfo.wxPortrait + "!ubig";
            shareBbidData.moments.picUrl = withdrawInfo.wxPortrait +"!ubig";
        }
        if (data != null && data.share!=null) {
            shareBbidData.moments.link = data.share.url;
            shareBbidData.qzone.link = data.share.url;
            shareBbidData.weixin.link = data.share.url;
            if (StringUtils.isNotEmpty(data.share.shareDesc.qzone)) {
                shareBbidData.qzone.text = data.share.shareDesc.qzone;
            } else {
                shareBbidData.qzone.text = data.share.shareDesc.common;
            }
            if (StringUtils.isNotEmpty(data.share.shareDesc.moments)) {
                shareBbidData.moments.text = data.share.shareDesc.moments;
            } else {
                shareBbidData.moments.text = data.share.shareDesc.common;
            }
            if (StringUtils.isNotEmpty(data.share.shareDesc.weixin)) {
                shareBbidData.weixin.text = data.share.shareDesc.weixin;
            } else {
                shareBbidData.weixin.text = data.share.shareDesc.common;
            }
        }else{
            shareBbidData =null;
        }
        return shareBbidData;

    }

    /**
     * Handles the answer to sendRedRequest. Errors show a toast and finish; a tagged success shows
     * the returned text and finishes with RESULT_OK.
     */
    HttpMessageListener redEnvelopeListener= new HttpMessageListener(1044005) {
        @Override
        public void onMessage(ResponsedMessage resMsg) {
            handleResponse((HttpResponsedMessage)resMsg);
        }
        public void handleResponse(HttpResponsedMessage resMsg){
            if(resMsg.hasError()){
                showToast(resMsg.getErrorString());
                finish();
            }else{
                if(resMsg.getOrginalMessage().getTag() == getUniqueId()
                        && resMsg instanceof WithdrawRedResponseMsg){
                    showToast(((WithdrawRedResponseMsg) resMsg).getData());
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        }
    };

    /**
     * Relies on withdrawalResult, which withdrawListener stored before the share dialog was
     * opened.
     */
    private void sendRedRequest(){
        BBBaseHttpMessage msg = new BBBaseHttpMessage(1044005);
        msg.addParam("redId", withdrawalResult.redId);
        sendMessage(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 56){
            if(resultCode == Activity.RESULT_OK){
                sendRedRequest();
            }
        }
    }

    /**
     * Serves views straight from pages. Because getItemPosition returns POSITION_NONE,
     * notifyDataSetChanged makes the ViewPager drop and re-create every page instead of keeping
     * old positions.
     */
    public class WithdrawPagerAdapter extends PagerAdapter
    {
        @Override
        public int getCount() {
            return pages == null ? 0 : pages.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same view object is both added and returned, and isViewFromObject depends on
            // this by comparing identity.
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position));
        }
    }
}
