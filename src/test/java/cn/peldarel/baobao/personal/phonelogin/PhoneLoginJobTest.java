package cn.peldarel.baobao.personal.phonelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import cn.peldarel.adk.base.mananger.UserSettingsManager;
import cn.peldarel.adk.eventbus.EventBusOptions;
import cn.peldarel.baobao.res.R3;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apphost.Host;

/** J9: phone login: the code request reaches the server, and the code the server made logs in. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginJobTest {
    @Rule
    public final Host host = new Host();
    private EventBusOptions registration;

    @Subscribe
    public void onEvent(EventBusOptions options) {
        if (options.cmd == 6026) {
            registration = options;
        }
    }

    @Before
    public void setUp() throws Exception {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void codeFromServerLogsInANewUser() throws Exception {
        PhoneLoginActivity activity = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R3.id.phone_input)).setText("13800000001");
        CuntdownButton countDown = activity.findViewById(R3.id.count_down);
        assertTrue(countDown.performClick());
        assertTrue("the code is sent", Host.waitFor(countDown::isCounting));

        String code = host.server.verifyCode(PhoneLoginStatic.CHINA_CODE, "13800000001");
        assertNotNull(code);
        ((EditText) activity.findViewById(R3.id.phone_vcode)).setText(code);
        assertTrue(activity.findViewById(R3.id.login).performClick());
        assertTrue("a new user goes on to registration", Host.waitFor(() -> registration != null));
        assertEquals(activity, registration.context);
        assertTrue(UserSettingsManager.getInstance().getNewUid().length() > 0);
    }

    @Test
    public void aWrongCodeShowsTheServersErrorAndStays() throws Exception {
        PhoneLoginActivity activity = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R3.id.phone_input)).setText("13800000002");
        ((EditText) activity.findViewById(R3.id.phone_vcode)).setText("0000");
        assertTrue(activity.findViewById(R3.id.login).performClick());
        assertTrue("the server answers", Host.waitFor(() -> ShadowToast.getLatestToast() != null));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(registration);
    }
}
