/*
 * A login screen offering QQ, Weibo and WeChat sign-in through their SDKs, plus phone login in a
 * separate activity. The option panel's listener stores loginType and starts the chosen provider's
 * authorization. The provider callbacks feed requestLogin, which sends message 1001001 with
 * provider-specific parameters. loginListener handles the reply: it marks the account logged in,
 * sends 1001008, switches the stored uid, starts polling and sync, and routes to profile editing
 * (through statusListener), the survey or the main screen. onActivityResult routes the results of
 * phone login (104), profile editing (31) and the SDK authorization screens.
 */
package cn.peldarel.sweetcone.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.mananger.AccountManager;
import cn.peldarel.adk.base.mananger.BuildConfigManager;
import cn.peldarel.adk.base.mananger.DeviceIdManager;
import cn.peldarel.adk.base.mananger.LocationManager;
import cn.peldarel.adk.base.mananger.LoginEventManager;
import cn.peldarel.adk.base.mananger.UserSettingsManager;
import cn.peldarel.adk.base.mananger.VersionManager;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.connection.ConnectionManager;
import cn.peldarel.adk.core.data.VersionInfo;
import cn.peldarel.adk.core.util.StringHelper;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.ToastUtils;
import cn.peldarel.baobao.config.AppConfig;
import cn.peldarel.baobao.personal.phonelogin.PhoneLoginActivity;
import cn.peldarel.baobao.share.WeiboConfig;
import cn.peldarel.baobao.wxpay.WxCallbackRegistry;
import cn.peldarel.chatroom.PollingService;
import cn.peldarel.sweetcone.MainActivity;
import cn.peldarel.sweetcone.AppEventHandler;
import cn.peldarel.sweetcone.data.User;
import cn.peldarel.sweetcone.message.LoginResponsedMessage;
import cn.peldarel.sweetcone.mine.PersonalEditActivity;
import cn.peldarel.sweetcone.survey.SurveyActivity;
import cn.peldarel.sweetcone.sync.SyncService;

import com.hudongdianjing.liao.R;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.AnalyticsConfig;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements
        WxCallbackRegistry.ResultCallback {

    private CategoryStartView startView;// 登录接口按钮

    /**
     * 触发第三方登录的类型：3 QQ, 2 微信, 1 微博, 4 手机
     */
    private int loginType;

    /**
     * 用户是否与其分享：0、否；1、是
     */
    private int shareFlag;

    /**
     * Time of the last unconfirmed back press; 0 means none is pending. It drives the two-press
     * exit in onKeyUp.
     */
    private long lastBackPressTime = 0;

    /**
     * 腾讯QQ
     */
    private Tencent qqApi;
    /**
     * 新浪微博
     */
    private AuthInfo weiboAuthInfo;         //微博授权信息
    private Oauth2AccessToken weiboToken;   //微博Oauth2.0
    private SsoHandler weiboSsoHandler;     //微博登录辅助类（SSO、Web授权）
    /**
     * 微信
     */
    private IWXAPI wxApi;                   //微信API

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);

        // wxApi is created here so that loginWithWeixin can use it as soon as the buttons are
        // wired.
        registerWx();

        // Binding this activity lets WeChat authorization replies reach onResult.
        WxCallbackRegistry.bindCallback(this);
        // Each listener answers only to its message id: 1001001 for the login reply and 1001007
        // for the status reply.
        registerListener(loginListener);
        registerListener(statusListener);

        startView = (CategoryStartView) findViewById(R.id.login_view);
        startView.setMonitor(loginTypeListener);

        // 创建授权信息
        weiboAuthInfo = new AuthInfo(this, BuildConfigManager.getInstance().getBuildConfigInfo().weiboApiKey,
                WeiboConfig.getWeiboRedirectUrl(this),
                "email,direct_messages_read,direct_messages_write,"
                        + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                        + "follow_app_official_microblog," + "invitation_write");
        // The handler is kept in a field because both the Weibo case below and onActivityResult
        // need the same instance.
        weiboSsoHandler = new SsoHandler(this, weiboAuthInfo);

        // The flag is set by start(c, true).
        if (getIntent().getBooleanExtra("is_force_login", false)) {
            showToast(R.string.force_logout_remind);
        }
    }


    private final CategoryStartView.ActionListener loginTypeListener = new CategoryStartView.ActionListener() {

        @Override
        public void onOptionSelected(int loginType, int shareFlag) {
            // Stored before dispatch because requestLogin and onActivityResult read loginType
            // later, when the provider callbacks arrive.
            LoginActivity.this.loginType = loginType;
            switch (loginType) {
                case 3:
                    loginWithQq();
                    break;
                case 2:
                    loginWithWeixin();
                    break;
                case 1:
                    // Only the Weibo path updates shareFlag, and requestLogin sends it only for
                    // type 1.
                    LoginActivity.this.shareFlag = shareFlag;
                    // SSO 授权
                    weiboSsoHandler.authorize(new AuthListener());
                    break;
                case 4:
                    // Request code 104 matches the phone branch in onActivityResult.
                    PhoneLoginActivity.startForResult(LoginActivity.this, PhoneLoginActivity.class, null, 104);
                    break;
            }
        }
    };

    /**
     * Only some arguments are used for each type: QQ sends accessToken and openId, Weibo sends
     * accessToken and share, and WeChat sends code. Type 4 never reaches this method.
     */
    private void requestLogin(String accessToken, String code, String openId) {
        showProgressBar();
        BBBaseHttpMessage msg = new BBBaseHttpMessage(1001001);
        msg.addParam("type", loginType);
        switch (loginType) {
            case 3:
                msg.addParam("accessToken", accessToken);
                msg.addParam("openId", openId);
                // Logging out of the QQ SDK after its token is captured means the next loginWithQq
                // finds no valid session and shows the QQ login again. With a valid session it
                // would do nothing.
                qqApi.logout(this);
                break;
            case 1:
                msg.addParam("accessToken", accessToken);
                msg.addParam("share", shareFlag);
                break;
            case 2:
                msg.addParam("code", code);
                break;
        }
        msg.addParam("deviceOs", "Android");
        // The push token takes priority, and the analytics channel is the fallback when it is
        // empty.
        msg.addParam("channel", StringHelper.isNotEmpty(AppConfig.pushToken) ? AppConfig.pushToken : AnalyticsConfig.getChannel(BaseApplication.getContext()));
        msg.addParam("deviceId", DeviceIdManager.getInstance().getDeviceId());
        VersionInfo versionInfo = VersionManager.getInstance().getVersionInfo();
        // The version parameters are left out entirely when no version info is available.
        if (versionInfo != null) {
            msg.addParam("apiVersion", versionInfo.getInnerVersionName());
            msg.addParam("appVersion", versionInfo.getVersonName());
        }
        sendMessage(msg);
    }

    /**
     * Set by loginListener and cleared by statusListener. It links a registration-needing login to
     * the next successful status reply.
     */
    private boolean needReg = false;

    /**
     * After a needReg login, the first status answer makes the new user known to AccountManager:
     * profile editing opens then, with request code 31.
     */
    private HttpMessageListener statusListener = new HttpMessageListener(1001007) {
        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            if (needReg && !responsedMessage.hasError()) {
                needReg = false;
                User user = AccountManager.getInstance().getUser();
                PersonalEditActivity.startFromActivity(LoginActivity.this, user,
                        31);
            }
        }
    };

    private HttpMessageListener loginListener = new HttpMessageListener(
            1001001) {

        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            handleLoginResponse((HttpResponsedMessage) responsedMessage);
        }

        public void handleLoginResponse(HttpResponsedMessage responsedMessage) {
            LoginActivity.this.hideProgressBar();
            if (responsedMessage.hasError()) {
                LoginActivity.this.showToast(R.string.login_fail);
            } else {
                // hasError is checked before this, so a failed 1001001 reply shows the failure
                // toast whatever its sender. Successful replies are processed only when their
                // request carried this activity's unique id.
                if (responsedMessage.getOrginalMessage().getTag() != LoginActivity.this.getUniqueId()) {
                    return;
                }
                LoginResponsedMessage message = (LoginResponsedMessage) responsedMessage;
                AccountManager.getInstance().setLogined(true);

                LoginEventManager.onLogin();
                // Sent with the uid value stored before this login's uid is applied below.
                BBBaseHttpMessage msg = new BBBaseHttpMessage(1001008);
                msg.addParam("uId", UserSettingsManager.getInstance().getNewUid());
                msg.addParam("counter", 0);
                ConnectionManager.getInstance().sendMessage(msg);
                // When updateUid returns true, the previous session's state is cleared through
                // AppEventHandler.logout. Then the new uid is stored and the position is
                // refreshed.
                if (UserSettingsManager.getInstance().updateUid(
                        message.getUId())) {
                    AppEventHandler.logout();
                    UserSettingsManager.getInstance().updateNewUid(
                            message.getUId());
                    LocationManager.getInstance().refreshPosition();
                }
                PollingService.startPolling(LoginActivity.this);
                SyncService.startSync(LoginActivity.this);
                // needReg 1 opens profile editing (statusListener). The survey path leaves this
                // activity open.
                if (message.getNeedReg() == 1) {
                    needReg = true;
                } else {
                    // A survey flag of 1 opens the survey without finishing this activity.
                    // Otherwise the main screen opens and this one finishes.
                    if (message.bolSurvey == 1) {
                        Intent intent = new Intent(LoginActivity.this,
                                SurveyActivity.class);

                        LoginActivity.this.startActivity(intent);
                    } else {
                        MainActivity.start(LoginActivity.this);
                        LoginActivity.this.finish();
                    }
                }
            }
        }
    };

    public void loginWithQq() {
        qqApi = Tencent.createInstance(BuildConfigManager.getInstance().getBuildConfigInfo().qqAppId, this);
        if (!qqApi.isSessionValid()) {
            qqApi.login(this, "all", qqListener);
        }
    }

    IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            String accessToken = ((JSONObject) o).optString("access_token") ;
            String openId = ((JSONObject) o).optString("openid");
            requestLogin(accessToken,null,openId);
        }

        @Override
        public void onError(UiError uiError) {
            showToast(uiError.errorMessage + ":" + uiError.errorDetail);
        }

        @Override
        public void onCancel() {

        }
    };

    private void registerWx() {
        wxApi = WXAPIFactory.createWXAPI(this, BuildConfigManager.getInstance().getBuildConfigInfo().weixinAppId, false);
        wxApi.registerApp(BuildConfigManager.getInstance().getBuildConfigInfo().weixinAppId);
    }

    private void loginWithWeixin() {
        if (!wxApi.isWXAppInstalled()) {
            showToast(getResources().getString(R.string.wx_uninstalled));
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_account_bind";
            req.transaction = String.valueOf(System.currentTimeMillis());
            wxApi.sendReq(req);
        }
    }

    @Override
    public void onResult(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            final SendAuth.Resp wxResp = (SendAuth.Resp) resp;
            if (wxResp.errCode == 0) {
                requestLogin(null,wxResp.code,null);
            } else {
                showToast(R.string.wx_auth_fail);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 31 is the profile-editing request started from statusListener. Only RESULT_OK moves on
        // to the main screen; any other result leaves the login screen showing.
        if (requestCode == 31) {
            if (resultCode == RESULT_OK) {
                MainActivity.start(this);
                finish();
            }
        } else if (requestCode == 104) {
            if (resultCode == RESULT_OK) {
                PollingService.startPolling(this);
                MainActivity.start(this);
                finish();
            }
        } else {
            // Any other request code is treated as an SDK authorization result and is routed by
            // the loginType stored when the option was picked.
            if (loginType == 1) {
                super.onActivityResult(requestCode, resultCode, data);
            } else if (loginType == 3) {
                Tencent.onActivityResultData(requestCode,resultCode,data,qqListener);
            }

            // The Weibo SSO callback is fed every remaining result, whatever the loginType.
            if (weiboSsoHandler != null) {
                weiboSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
            if (requestCode == 10100) {
                Tencent.handleResultData(data,qqListener);
            }
        }
    }

    /**
     * Passing 0 and 0 turns off the closing animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If the superclass throws IllegalStateException for the back key, the activity is
        // finished directly. The event is still reported as handled.
        boolean result = true;
        try {
            result = super.onKeyDown(keyCode, event);
        } catch (IllegalStateException e) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
            }
        }
        return result;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = true;
        // Two back presses within 2000 ms send the task to the background instead of finishing.
        // For example, a press at t=0 stores 0 and shows the toast, and a press at t=1500 gives
        // 1500 < 2000 and moves the task back. The reset to 0 makes the next press start over.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideProgressBar();
            long dura = System.currentTimeMillis();
            if (dura - lastBackPressTime < 2000) {
                moveTaskToBack(true);
                lastBackPressTime = 0;
            } else {
                lastBackPressTime = dura;
                ToastUtils.showToast(this, R.string.exit_confirm);
            }
        } else {
            try {
                result = super.onKeyUp(keyCode, event);
            } catch (IllegalStateException e) {
                finish();
            }
        }

        return result;
    }

    /**
     * 微博认证授权回调类。 1. SSO授权时，需要在{@link #onActivityResult}  中调用
     * {@link SsoHandler#authorizeCallBack} 后， 该回调才会被执行。 2. 非SSO授权时，当授权结束后，该回调就会被执行。
     */
    public class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            // parseAccessToken builds the token from the returned bundle. An invalid session shows
            // the failure toast, with any returned code appended.
            weiboToken = Oauth2AccessToken.parseAccessToken(values);
            if (weiboToken.isSessionValid()) {
                requestLogin(weiboToken.getToken(),null,null);
            } else {
                String code = values.getString("code");
                String message = "授权失败";
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                LoginActivity.this.showToast(message);
            }
        }

        @Override
        public void onCancel() {
            LoginActivity.this.showToast("取消授权");
        }

        @Override
        public void onWeiboException(WeiboException e) {
            LoginActivity.this.showToast("异常");
        }
    }

    /**
     * isForceLogin true makes onCreate show the forced-logout reminder.
     */
    public static void start(Context c, boolean isForceLogin) {
        Intent i = new Intent(c, LoginActivity.class);
        i.putExtra("is_force_login", isForceLogin);
        c.startActivity(i);
    }
}
