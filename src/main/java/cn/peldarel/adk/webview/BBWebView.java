/*
 * A WebView subclass that applies one fixed set of WebSettings from every constructor. Any
 * instance, whether inflated from XML or built in code, gets JavaScript, DOM storage, wide
 * viewport, file access, app cache and automatic window opening.
 */
package cn.peldarel.adk.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class BBWebView extends WebView {

    private WebSettings settings;

    public BBWebView(Context context) {
        super(context);
        initSettings();
    }

    public BBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public BBWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Invalidates before each measure pass, so the view redraws whenever its size is worked
        // out again.
        invalidate();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void initSettings() {
        // All three constructors end here after super has built the view, so getSettings already
        // returns this view's settings object.
        settings = this.getSettings();

        settings.setJavaScriptEnabled(true);

        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
    }
}
