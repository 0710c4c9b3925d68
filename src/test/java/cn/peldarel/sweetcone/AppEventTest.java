/*
 * Starts the app as stored user 30001 and posts EventBus event 6001 with payload true. It expects
 * the login screen, the other-device toast and an empty stored uid. Answers to message 1001002 are
 * gathered from before the post, so the sys/logout reply is caught whenever it arrives.
 */
package cn.peldarel.sweetcone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import cn.peldarel.adk.base.mananger.UserSettingsManager;
import cn.peldarel.adk.eventbus.EventBusOptions;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.sweetcone.login.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import apphost.Host;

/** The forced logout event signs the user out on the server and returns to login. */
@RunWith(RobolectricTestRunner.class)
public class AppEventTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void forcedLogoutSignsOutAndReturnsToLogin() throws Exception {
        host.storedUser("30001").launch();
        host.reaches(MainActivity.class);
        // Taken before the event so no answer is missed; the list fills as answers come.
        List<ResponsedMessage<?>> logouts = Host.answers(1001002);
        EventBusOptions logout = new EventBusOptions(6001);
        logout.payload = true;
        EventBus.getDefault().post(logout);
        host.reaches(LoginActivity.class);
        assertEquals("你的账号已在其他设备登录", ShadowToast.getTextOfLatestToast());
        assertTrue(TextUtils.isEmpty(UserSettingsManager.getInstance().getNewUid()));
        // sys/logout was answered by the server
        assertTrue(host.runUntil(() -> !logouts.isEmpty()));
        // Checks that the server accepted the logout, not only that an answer came.
        assertFalse(logouts.get(0).hasError());
    }
}
