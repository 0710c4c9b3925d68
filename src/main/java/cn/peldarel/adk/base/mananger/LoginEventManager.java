package cn.peldarel.adk.base.mananger;

import cn.peldarel.adk.BaseApplication;

import com.umeng.analytics.MobclickAgent;

/**
 * Reports a successful login to the analytics service.
 */
public class LoginEventManager {

    public static void onLogin() {
        MobclickAgent.onEvent(BaseApplication.getContext(), "login_success");
    }
}
