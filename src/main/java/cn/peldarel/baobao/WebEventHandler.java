/*
 * Routes app-wide EventBus commands to screens. A single instance registers itself on the default
 * EventBus when the class loads, and onEvent starts the common web activity for the web-page
 * command while ignoring all others.
 */
package cn.peldarel.baobao;

import android.content.Context;

import cn.peldarel.adk.data.WebViewData;
import cn.peldarel.adk.eventbus.EventBusOptions;
import cn.peldarel.adk.webview.CommonWebActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WebEventHandler {
    private Context context;
    public int setContext(Context context){
        this.context=context;
        return 0;
    }
    private static WebEventHandler instance = new WebEventHandler();
    private WebEventHandler() {
    }

    public static WebEventHandler getInstance() {
        return instance;
    }

    static {
        // Static initializers run in textual order, so instance already exists when it is
        // registered here, once per class load.
        EventBus.getDefault().register(instance);
    }


    @Subscribe
    public void onEvent(EventBusOptions o) {
        switch (o.cmd){
            // open a web page
            case 6012:
                // payload must be a WebViewData here, or the cast throws.
                CommonWebActivity.start(o.context,(WebViewData)o.payload,null);
                break;
        }
    }
}
