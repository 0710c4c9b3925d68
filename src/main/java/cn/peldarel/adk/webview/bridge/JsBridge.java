/*
 * Holds, through a weak reference, the activity that a page's JavaScript bridge acts for, so the
 * bridge does not keep that activity alive.
 */
package cn.peldarel.adk.webview.bridge;

import java.lang.ref.WeakReference;

import cn.peldarel.adk.base.BaseActivity;

public class JsBridge {

    public WeakReference<BaseActivity> activity;

    public void setActivity(BaseActivity activity) {
        this.activity = new WeakReference<BaseActivity>(activity);
    }

}
