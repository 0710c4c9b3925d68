package cn.peldarel.baobao.personal.phonenum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import cn.peldarel.adk.base.mananger.UserSettingsManager;
import cn.peldarel.adk.core.widget.TitleBar;
import cn.peldarel.baobao.res.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import apphost.Host;

/** J10: binding a phone with the code the server sent, binding another one instead, then unbinding. */
@RunWith(RobolectricTestRunner.class)
public class PhoneNumJobTest {
    @Rule
    public final Host host = new Host();

    private static int page(Activity screen) {
        return ((ViewPager) screen.findViewById(R.id.viewpager)).getCurrentItem();
    }

    private static void clickTitleRight(Activity screen) {
        assertTrue(((TitleBar) screen.findViewById(R.id.title_bar)).getRightView().performClick());
    }

    private void bind(Activity screen, String phone) throws Exception {
        ((EditText) screen.findViewById(R.id.phone_input)).setText(phone);
        clickTitleRight(screen);
        assertTrue("the number is checked", Host.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog verify = ShadowDialog.getLatestDialog();
        assertTrue(verify.findViewById(R.id.ok).performClick());
        assertTrue("the code is sent", Host.waitFor(() -> page(screen) == 1));
        ((EditText) screen.findViewById(R.id.vcode)).setText(host.server.verifyCode("+86", phone));
        assertTrue(screen.findViewById(R.id.verify).performClick());
        assertTrue("the phone is bound", Host.waitFor(() -> page(screen) == 2));
        assertEquals(phone, UserSettingsManager.getInstance().getPhoneNum());
    }

    @Test
    public void bindRebindAndUnbind() throws Exception {
        host.signIn("30001");
        UserSettingsManager.getInstance().setPhoneNum(null);
        PhoneNumActivity first = Robolectric.buildActivity(PhoneNumActivity.class).setup().get();
        bind(first, "13900000002");

        assertTrue(first.findViewById(R.id.rebind).performClick());
        Intent rebind = shadowOf(first).getNextStartedActivityForResult().intent;
        PhoneNumActivity second = Robolectric.buildActivity(PhoneNumActivity.class, rebind).setup().get();
        bind(second, "13900000003");
        shadowOf(first).receiveResult(rebind, Activity.RESULT_OK, null);
        assertTrue(first.isFinishing());

        PhoneNumActivity third = Robolectric.buildActivity(PhoneNumActivity.class).setup().get();
        assertEquals(2, page(third));
        clickTitleRight(third);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick());
        assertTrue("the phone is unbound", Host.waitFor(third::isFinishing));
        assertNull(UserSettingsManager.getInstance().getPhoneNum());
    }
}
