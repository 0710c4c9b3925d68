package cn.peldarel.baobao;

import android.content.Context;

import cn.peldarel.baobao.personal.phonelogin.PhoneLoginStatic;
import cn.peldarel.baobao.personal.phonenum.PhoneNumStatic;

/**
 * The baobao module's start: it registers the module's tasks and hands the application context to
 * its event handler.
 */
public class BaobaoModule {
    private static BaobaoModule instance = new BaobaoModule();

    private BaobaoModule() {
    }

    public static BaobaoModule getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        new PhoneLoginStatic();
        new PhoneNumStatic();
        WebEventHandler.getInstance().setContext(context);
    }
}
