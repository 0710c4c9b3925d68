/*
 * Walks the phone binding screen, reached from settings through the main screen's fourth tab. The
 * bind helper types a number and presses the title bar's next button. It confirms the verify
 * dialog and types the code the test server made for "+86" and that number. It then follows the
 * pager from page 1, code entry, to page 2, bound. The test binds a number, rebinds another one on
 * a fresh screen, expects both screens to close back to settings, then reopens the screen and
 * unbinds, which must clear the stored number.
 */
package cn.peldarel.baobao.personal.phonenum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.peldarel.adk.base.mananger.UserSettingsManager;
import cn.peldarel.adk.core.tabHost_new.app.FragmentTabHost;
import cn.peldarel.adk.core.widget.TitleBar;
import cn.peldarel.baobao.res.R;
import cn.peldarel.sweetcone.MainActivity;
import cn.peldarel.sweetcone.mine.SettingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import apphost.Host;

/** Binding a phone with the code the server sent, binding another one instead, which closes both screens, then unbinding. */
@RunWith(RobolectricTestRunner.class)
public class PhoneNumTest {
    @Rule
    public final Host host = new Host();

    /**
     * The pager's current page tells the binding steps apart: 1 means the code can be entered, and
     * 2 means the phone is bound.
     */
    private static int page(Activity screen) {
        return ((ViewPager) screen.findViewById(R.id.viewpager)).getCurrentItem();
    }

    /** The title bar's right button, which must be on screen with its text. */
    private void clickTitleRight(Activity screen, String text) {
        // The text is checked first, so a missing button fails with the list of texts on screen
        // rather than only a failed click.
        assertTrue(text + " is not in " + host.texts(), host.texts().contains(text));
        // performClick returns true only when the view has a click listener, so this also proves
        // the button is wired.
        assertTrue(((TitleBar) screen.findViewById(R.id.title_bar)).getRightView().performClick());
    }

    private void bind(Activity screen, String phone) throws Exception {
        ((EditText) screen.findViewById(R.id.phone_input)).setText(phone);
        clickTitleRight(screen, "下一步");
        // The dialog title is read from the app's own resources, so the check follows whatever the
        // string says.
        String title = screen.getString(R.string.personal_profile_phone_verify);
        assertTrue("the number is checked", host.runUntil(() -> host.texts().contains(title)));
        // dialogWith finds the showing dialog by its title; pressing its ok button is what
        // triggers sending the code.
        assertTrue(Host.dialogWith(title).findViewById(R.id.ok).performClick());
        assertTrue("the code is sent", host.runUntil(() -> page(screen) == 1));
        ((EditText) screen.findViewById(R.id.vcode)).setText(host.server.verifyCode("+86", phone));
        assertTrue(screen.findViewById(R.id.verify).performClick());
        assertTrue("the phone is bound", host.runUntil(() -> page(screen) == 2));
        // Binding is confirmed in the stored user settings, not only by the page change.
        assertEquals(phone, UserSettingsManager.getInstance().getPhoneNum());
    }

    @Test
    public void bindRebindAndUnbind() throws Exception {
        // Starting with a stored user makes the launch land on the main screen instead of login.
        FragmentTabHost tabs = host.storedUser("30001").launch().reaches(MainActivity.class).findViewById(R.id.tab_host);
        ((ViewGroup) tabs.getTabWidget()).getChildAt(3).performClick();
        tabs.getCurrentSpec().fragment.getView().findViewById(R.id.setting).performClick();
        host.reaches(SettingActivity.class).findViewById(R.id.phone_bind).performClick();
        PhoneNumActivity first = host.reaches(PhoneNumActivity.class);
        bind(first, "13900000002");

        assertTrue(first.findViewById(R.id.rebind).performClick());
        // The first screen is still the top PhoneNumActivity until the rebind opens a new one, so
        // reaches alone could return it; waiting for a different top avoids that.
        assertTrue(host.runUntil(() -> host.top() != first));
        PhoneNumActivity second = host.reaches(PhoneNumActivity.class);
        bind(second, "13900000003");
        // After the second bind, both phone screens must be gone, leaving settings on top.
        assertTrue("both screens close", host.runUntil(() -> host.top() instanceof SettingActivity));

        host.top().findViewById(R.id.phone_bind).performClick();
        PhoneNumActivity bound = host.reaches(PhoneNumActivity.class);
        // With a phone already bound, the screen opens straight on page 2.
        assertEquals(2, page(bound));
        host.shows("已绑定手机号：13900000003");
        clickTitleRight(bound, "解绑");
        // The unbind confirmation is the most recently shown dialog.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick());
        assertTrue("the phone is unbound", host.runUntil(() -> host.top() instanceof SettingActivity));
        // Unbinding leaves no stored number at all, so the getter returns null.
        assertNull(UserSettingsManager.getInstance().getPhoneNum());
    }
}
