package cn.peldarel.sweetcone.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.peldarel.adp.widget.BdSwitchView.BdSwitchView;

import com.hudongdianjing.liao.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apphost.Host;

/** J20: the me tab shows the signed-in user and its switch takes the host on and off line. */
@RunWith(RobolectricTestRunner.class)
public class MeTabJobTest {
    @Rule
    public final Host host = new Host();

    /** The host's call status as another user sees it: 0 free to call, 4 off line. */
    private int status() {
        return host.data("p/info", "uId", "30001", "yUId", "20002").getAsJsonObject("user")
                .getAsJsonObject("userZhibo").get("status").getAsInt();
    }

    @Test
    public void showsTheUserAndTogglesOnline() throws Exception {
        host.signIn("20002");
        MineFragment me = Host.show(new MineFragment());
        assertEquals("阿青", ((TextView) me.getView().findViewById(R.id.name)).getText().toString());
        BdSwitchView online = me.getView().findViewById(R.id.switch_right_image);
        if (online.getState() == BdSwitchView.SwitchState.OFF) {
            online.performClick();
        }
        assertTrue("on line", Host.waitFor(() -> status() == 0));
        me.onResume();
        assertEquals(BdSwitchView.SwitchState.ON, online.getState());

        online.performClick();
        assertTrue("off line", Host.waitFor(() -> status() == 4));
        me.onResume();
        assertEquals(BdSwitchView.SwitchState.OFF, online.getState());
    }
}
