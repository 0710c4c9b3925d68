package cn.peldarel.sweetcone;

import static org.junit.Assert.assertTrue;

import cn.peldarel.adk.expression.ExpressionListManager;
import cn.peldarel.sweetcone.login.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apphost.Host;

/**
 * A fresh install starts into the login screen, and what the app asks at its start is
 * answered (the sticker list); a stored user's start: MainTest.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void freshInstallLandsOnLogin() throws Exception {
        host.launch();
        host.reaches(LoginActivity.class);
        host.shows("QQ登录");
        assertTrue("the sticker list arrives", host.runUntil(() -> ExpressionListManager.getInstance().expressionList != null));
    }
}
