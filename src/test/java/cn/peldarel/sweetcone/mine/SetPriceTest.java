package cn.peldarel.sweetcone.mine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.peldarel.adk.core.tabHost_new.app.FragmentTabHost;
import cn.peldarel.sweetcone.MainActivity;

import com.google.gson.JsonObject;
import com.hudongdianjing.liao.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apphost.Host;

/** The host's price follows the bar to the server's bounds at both ends; the hot degree is the server's. */
@RunWith(RobolectricTestRunner.class)
public class SetPriceTest {
    @Rule
    public final Host host = new Host();

    /**
     * Asks the server as user 30001 viewing 20001 and digs out user.userZhibo.price; data fails
     * the test unless errno is 0, so a missing user stops the check here.
     */
    private int price() {
        return host.data("p/info", "uId", "30001", "yUId", "20001").getAsJsonObject("user")
                .getAsJsonObject("userZhibo").get("price").getAsInt();
    }

    /**
     * The listener's stop-tracking callback is called by hand, as when a finger lifts off the bar;
     * setProgress alone only reports a change made in code.
     */
    private static void drag(SetPriceActivity screen, int progress) {
        SeekBar bar = screen.findViewById(R.id.price);
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void priceStaysWithinTheServersBounds() throws Exception {
        JsonObject bounds = host.data("u/prinfo", "uId", "20001");
        int min = bounds.get("minPrice").getAsInt(), max = bounds.get("maxPrice").getAsInt();
        // Child 3 of the tab widget is the fourth tab, whose fragment holds both the set_price and
        // the personnal_hot entries used below.
        FragmentTabHost tabs = host.storedUser("20001").launch().reaches(MainActivity.class).findViewById(R.id.tab_host);
        ((ViewGroup) tabs.getTabWidget()).getChildAt(3).performClick();
        View me = tabs.getCurrentSpec().fragment.getView();
        assertTrue(me.findViewById(R.id.set_price).performClick());
        SetPriceActivity screen = host.reaches(SetPriceActivity.class);
        // A non-empty rule list is taken as the sign that the screen has loaded its data before
        // the bar is touched.
        assertTrue("the rules show", host.runUntil(() -> ((ListView) screen.findViewById(R.id.pricerule))
                .getAdapter().getCount() > 0));

        drag(screen, 50);
        // Waits until the stored price is no longer 20, the value this check treats as unchanged.
        assertTrue("the middle price is kept", host.runUntil(() -> price() != 20));
        int middle = price();
        // Strictly inside the bounds, so the middle of the bar must map to neither end.
        assertTrue(middle > min && middle < max);
        drag(screen, 100);
        assertTrue("the top of the bar is the highest price", host.runUntil(() -> price() == max));
        drag(screen, 0);
        assertTrue("the bottom of the bar is the lowest price", host.runUntil(() -> price() == min));

        // The host sees the finished activity in its next step, drops it and restarts and resumes
        // MainActivity, which the following wait observes.
        screen.onBackPressed();
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity));
        assertTrue(me.findViewById(R.id.personnal_hot).performClick());
        PersonalHotActivity hot = host.reaches(PersonalHotActivity.class);
        // Read as a string so it can be compared with the label's text exactly as shown.
        String degree = host.data("u/hotdegree", "uId", "20001").get("hotDegree").getAsString();
        assertTrue(host.runUntil(() -> degree.equals(((TextView) hot.findViewById(R.id.personal_hot_value)).getText().toString())));
    }
}
