/*
 * Shows a page described by a WebViewData in a BBWebView, with a title bar and a back button.
 * Callers go through start, which parks an optional JsBridge in a static field; onCreate builds
 * the views, reads the data from the intent or saved state, attaches the parked bridge, sets a uId
 * cookie and loads the URL. Every navigation passes through CommonWebViewClient. It hands
 * custom-scheme links to handleUrl and handlePushData to be turned into EventBus posts, sends
 * other non-web schemes to outside apps, and reloads http and https links itself with a Referer
 * header. File inputs open a system chooser whose result comes back in onActivityResult.
 */
package cn.peldarel.adk.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.peldarel.adk.R;
import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.mananger.AccountManager;
import cn.peldarel.adk.base.mananger.UserSettingsManager;
import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.adk.core.socket.data.PushData;
import cn.peldarel.adk.core.widget.TitleBar;
import cn.peldarel.adk.data.RoomData;
import cn.peldarel.adk.data.WebViewData;
import cn.peldarel.adk.eventbus.EventBusOptions;
import cn.peldarel.adk.webview.bridge.JsBridge;
import cn.peldarel.adp.lib.util.JsonUtil;
import cn.peldarel.adp.lib.util.LogUtil;
import cn.peldarel.sweetcone.UserHelper;
import cn.peldarel.sweetcone.data.User;
import cn.peldarel.sweetcone.data.UserBase;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonWebActivity extends BaseActivity {
    private BBWebView webView = null;

    private View backButton = null;

    private TitleBar titleBar = null;
    /**
     * Holds the URL, the title, and the right button's text and target; it survives recreation
     * under the key "data".
     */
    private WebViewData webViewData;

    /**
     * Filled by the openFileChooser overloads; takes a single Uri.
     */
    private ValueCallback<Uri> filePathCallback;
    /**
     * Filled by onShowFileChooser; takes an array of Uris.
     */
    private ValueCallback<Uri[]> filePathCallbacks;
    // handed over to the next started activity, then cleared
    private static JsBridge pendingJsBridge;

    public static void start(Context context, WebViewData data, JsBridge bridge) {
        Intent intent = new Intent(context, CommonWebActivity.class);
        // Starting an activity from a context that is not an Activity needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Only one bridge can wait here at a time. A second start before the first activity's
        // onCreate replaces it, and a null bridge clears any earlier one.
        pendingJsBridge = bridge;


        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first, because initData uses webView and titleBar.
        initViews();
        initData(savedInstanceState);

    }

    private void initData(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // A fresh launch reads the data from the intent; after recreation the saved copy is
            // used.
            webViewData = (WebViewData) getIntent().getSerializableExtra("data");
        } else {
            webViewData = (WebViewData) savedInstanceState.getSerializable("data");
        }

        // The static field is cleared once a bridge is taken, so a recreated activity loads
        // without one unless a later start has parked a new bridge.
        if (pendingJsBridge != null) {
            injectJsBridge();
        }

        // The uId cookie is set before loadUrl so that the first request already carries it; sync
        // pushes it to the cookie store.
        CookieSyncManager.createInstance(this);
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);
        cm.setCookie("http://www.webapp.example/", "uId=" + UserSettingsManager.getInstance().getNewUid());
        CookieSyncManager.getInstance().sync();

        // The title may be empty here; onPageFinished then falls back to the page's own title.
        webView.loadUrl(webViewData.url);
        titleBar.setText(webViewData.title);
        titleBar.setRightText(webViewData.rightText);
        // The right title bar button opens rightUrl in a new instance of this activity, without a
        // bridge.
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewData data1 = new WebViewData();
                data1.url = webViewData.rightUrl;
                start(CommonWebActivity.this, data1, null);
            }
        });
    }

    private void injectJsBridge() {
        // Exposes the bridge to page JavaScript as the global "android". It hands over this
        // activity through a weak reference, then clears the static field so no later activity
        // picks the bridge up.
        webView.addJavascriptInterface(pendingJsBridge, "android");
        pendingJsBridge.setActivity(this);
        pendingJsBridge = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets initData restore the same page after the activity is recreated.
        outState.putSerializable("data", webViewData);
    }

    private void initViews() {
        setContentView(R.layout.activity_web);
        titleBar = findViewById(R.id.title_bar);
        webView = findViewById(R.id.webview);
        webView.setWebViewClient(new CommonWebViewClient());
        webView.setWebChromeClient(new BBCommonWebChromeViewClient());

        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back steps through the WebView's history first and closes the activity only when
                // no history is left.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // Every chooser in BBCommonWebChromeViewClient starts with request code 1. Only a
        // successful pick that carries data reaches the callbacks.
        if (requestCode == 1) {
            Uri result = (intent == null || resultCode != RESULT_OK) ? null
                    : intent.getData();
            if (result != null) {
                if (filePathCallbacks != null) {
                    filePathCallbacks.onReceiveValue(new Uri[]{result});
                }
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(result);
                    filePathCallback = null;
                }
            }
        }
    }

    public class CommonWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // Uses the document title only while the title bar still has no text.
            if (!StringUtils.isNotEmpty(titleBar.getText())) {
                titleBar.setText(view.getTitle());
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(
                WebView view,
                String url) {
            LogUtil.log("shouldOverrideUrlLoading=" + url);
            // URLs that handleUrl consumes stop here. For http and https URLs handleUrl returns
            // false, and this view loads them itself.
            if (!handleUrl(url)) {
                if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(webViewData.url).getHost())) {
                    // the bridge is only for the pages of the host it was handed over with
                    view.removeJavascriptInterface("android");
                }
                // Loading the URL here lets the current page's URL go along as the Referer header.
                String referer = view.getUrl();
                Map<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("Referer", referer);
                view.loadUrl(url, extraHeaders);
            }
            // Returns true on every path, so the WebView never loads a URL by itself; every load
            // goes through the branch above.
            return true;
        }

    }

    /**
     * Returns false only for http and https URLs; every other URL counts as handled. A
     * custom-scheme URL carries a keyword and then JSON, for example profile#{"yUId":"42"} becomes
     * {"yUId":"42"} once the keyword and the first # are stripped.
     */
    private boolean handleUrl(String url) {
        if (url.startsWith("sweetcone://")) {
            // replaceFirst takes a regex, but none of these prefixes holds special characters, so
            // each call just removes the first literal occurrence.
            String type = url.replaceFirst("sweetcone://", "");
            if (type.startsWith("profile")) {
                type = type.replaceFirst("profile", "").replaceFirst("#", "");
                UserBase userBase = JsonUtil.fromJson(type, UserBase.class);
                try {
                    // A non-empty yUId field overrides the uId that was parsed into UserBase. A
                    // JSON parse error only gets logged.
                    String yUid = new JSONObject(type).optString("yUId");
                    if (StringUtils.isNotEmpty(yUid)) {
                        userBase.uId = yUid;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                User user = new User();
                user.userBase = userBase;
                // Posts the built User as the payload under code 2002.
                EventBusOptions options = new EventBusOptions(2002, this);
                options.payload = user;
                EventBus.getDefault().post(options);
                return true;
            } else if (type.startsWith("pay")) {
                type = type.replaceFirst("pay", "").replaceFirst("#", "");
                // Requests an account status sync, then needs a logged-in user with a UserBase;
                // without one the URL is consumed and nothing is posted.
                AccountManager.getInstance().requestSyncStatus();
                User user = AccountManager.getInstance().getUser();
                if (user == null || user.userBase == null) {
                    return true;
                }

                try {
                    JSONObject newObj = new JSONObject(type);
                    int code = newObj.optInt("payresult");
                    // A payresult of 0, or a missing field, because optInt defaults to 0, posts
                    // nothing.
                    if (code == 0) {
                        return true;
                    }
                    // Any other payresult posts code 2004, with 10 as the third constructor
                    // argument.
                    EventBusOptions options = new EventBusOptions(2004, this, 10);
                    EventBus.getDefault().post(options);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (type.startsWith("jump")) {
                type = type.replaceFirst("jump", "").replaceFirst("#", "");
                // The jump payload is a serialized PushData, and its result decides whether the
                // URL counts as handled.
                return handlePushData(type);
            }
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        } else {
            try {
                // Any other scheme is offered to outside apps as a browsable VIEW intent. If no
                // app takes it, the exception is logged and the URL is still treated as handled.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }


    /**
     * A zroom push counts as handled even when the login check fails. A profile push counts only
     * when the login check passes and info holds a non-empty yUId; it is then routed through
     * handleUrl as a profile URL. Null data, empty info or any other type returns false.
     */
    private boolean handlePushData(String url) {
        PushData pushData = JsonUtil.fromJson(url, PushData.class);
        boolean hasParse = false;
        if (pushData != null && StringUtils.isNotEmpty(pushData.info)) {
            if ("zroom".equals(pushData.type)) {
                hasParse = true;
                if (UserHelper.checkLoggedIn(this)) {
                    // The nested info string is parsed as RoomData and posted under code 3002 with
                    // resultCode 12.
                    RoomData data = JsonUtil.fromJson(pushData.info, RoomData.class);
                    EventBusOptions option = new EventBusOptions(3002, this);
                    option.payload = data;
                    option.resultCode = 12;
                    EventBus.getDefault().post(option);
                }
            } else if ("profile".equals(pushData.type)) {
                if (UserHelper.checkLoggedIn(this)) {
                    String yUid = "";
                    try {
                        // getString throws when yUId is absent, which leaves yUid empty, so
                        // nothing is routed.
                        yUid = new JSONObject(pushData.info).getString("yUId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (StringUtils.isNotEmpty(yUid)) {
                        hasParse = handleUrl("sweetcone://profile#" + pushData.info);
                    }

                }
            }
        }
        return hasParse;
    }


    /**
     * The openFileChooser overloads are not part of the public WebChromeClient API, and they don't
     * override anything; onShowFileChooser does. Each one stores its callback and starts a chooser
     * with request code 1, and onActivityResult completes that callback.
     */
    public class BBCommonWebChromeViewClient extends WebChromeClient {

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            filePathCallback = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(
                    Intent.createChooser(i, "File Chooser"),
                    1);
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            // A raw ValueCallback is stored unchecked in the typed field, and acceptType becomes
            // the MIME filter.
            filePathCallback = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType(acceptType);
            startActivityForResult(
                    Intent.createChooser(i, "File Browser"),
                    1);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                    String capture) {
            filePathCallback = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType(acceptType);
            startActivityForResult(
                    Intent.createChooser(i, "File Chooser"),
                    1);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
            // A callback still waiting from an earlier request is answered with null first, so
            // that request is not left pending.
            if (filePathCallbacks != null) {
                filePathCallbacks.onReceiveValue(null);
            }
            filePathCallbacks = callback;

            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("*/*");

            // The intent built from the page's FileChooserParams is wrapped in a system chooser.
            Intent chooserIntent = params.createIntent();

            Intent ni = new Intent(Intent.ACTION_CHOOSER);
            ni.putExtra(Intent.EXTRA_INTENT, chooserIntent);
            ni.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            startActivityForResult(ni, 1);
            // Returning true tells the WebView that this client will answer the callback.
            return true;
        }
    }
}
