package cn.peldarel.baobao;

import android.content.Context;

/**
 * The baobao module's start: it hands the application context to the module's event handler, whose
 * loading registers it on the event bus.
 */
public class BaobaoModule {
    private static BaobaoModule instance = new BaobaoModule();

    private BaobaoModule() {
    }

    public static BaobaoModule getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        WebEventHandler.getInstance().setContext(context);
    }
}
