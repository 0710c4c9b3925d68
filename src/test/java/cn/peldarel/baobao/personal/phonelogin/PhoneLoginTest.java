/*
 * Runs the phone login screen, opened from the login screen's phone button. One test asks for a
 * code for a number, reads the code the test server made for that number and logs in, then expects
 * the new-user profile screen and a stored new uid. The other test types a code the server never
 * issued and expects the server's error as a toast, with the screen still on top. Each test uses
 * its own number, and both start from the open helper.
 */
package cn.peldarel.baobao.personal.phonelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import cn.peldarel.adk.base.mananger.UserSettingsManager;
import cn.peldarel.baobao.res.R3;
import cn.peldarel.sweetcone.login.LoginActivity;
import cn.peldarel.sweetcone.mine.PersonalFillActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apphost.Host;

/** Phone login from the login screen: the code request reaches the server, and the code the server made logs in. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {
    @Rule
    public final Host host = new Host();

    /**
     * open launches the app, waits for the login screen and taps its phone entry, then returns the
     * phone login screen once it is on top.
     */
    private PhoneLoginActivity open() throws InterruptedException {
        host.launch().reaches(LoginActivity.class).findViewById(R3.id.phone).performClick();
        return host.reaches(PhoneLoginActivity.class);
    }

    @Test
    public void codeFromServerLogsInANewUser() throws Exception {
        PhoneLoginActivity activity = open();
        ((EditText) activity.findViewById(R3.id.phone_input)).setText("13800000001");
        CuntdownButton countDown = activity.findViewById(R3.id.count_down);
        assertTrue(countDown.performClick());
        // The button only starts counting after the code request is answered, so its counting is
        // the sign that the request went through; runUntil returns false if that never happens.
        assertTrue("the code is sent", host.runUntil(countDown::isCounting));

        // The code is looked up with the same country code the screen sends and the same number; a
        // null here means no code was issued for that pair.
        String code = host.server.verifyCode(PhoneLoginStatic.CHINA_CODE, "13800000001");
        assertNotNull(code);
        ((EditText) activity.findViewById(R3.id.phone_vcode)).setText(code);
        assertTrue(activity.findViewById(R3.id.login).performClick());
        // a new user goes on to fill in the profile
        host.reaches(PersonalFillActivity.class);
        // A non-empty new uid shows that the login result was stored, not only that the screen
        // changed.
        assertTrue(UserSettingsManager.getInstance().getNewUid().length() > 0);
    }

    @Test
    public void aWrongCodeShowsTheServersErrorAndStays() throws Exception {
        PhoneLoginActivity activity = open();
        ((EditText) activity.findViewById(R3.id.phone_input)).setText("13800000002");
        ((EditText) activity.findViewById(R3.id.phone_vcode)).setText("0000");
        assertTrue(activity.findViewById(R3.id.login).performClick());
        // The toast only appears once the server has answered, so the test waits for it before
        // reading its text.
        assertTrue("the server answers", host.runUntil(() -> ShadowToast.getLatestToast() != null));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // Both checks together show that a failed login neither closes the screen nor opens
        // another one.
        assertFalse(activity.isFinishing());
        assertTrue(host.top() == activity);
    }
}
