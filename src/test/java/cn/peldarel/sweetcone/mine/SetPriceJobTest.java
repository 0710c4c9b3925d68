package cn.peldarel.sweetcone.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hudongdianjing.liao.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apphost.Host;

/** J12: the host's price follows the bar within the server's bounds; the hot degree is the server's. */
@RunWith(RobolectricTestRunner.class)
public class SetPriceJobTest {
    @Rule
    public final Host host = new Host();

    private int price() {
        return host.data("p/info", "uId", "30001", "yUId", "20001").getAsJsonObject("user")
                .getAsJsonObject("userZhibo").get("price").getAsInt();
    }

    private static void drag(SetPriceActivity screen, int progress) {
        SeekBar bar = screen.findViewById(R.id.price);
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void priceStaysWithinTheServersBounds() throws Exception {
        host.signIn("20001");
        JsonObject bounds = host.data("u/prinfo", "uId", "20001");
        int min = bounds.get("minPrice").getAsInt(), max = bounds.get("maxPrice").getAsInt();
        SetPriceActivity screen = Robolectric.buildActivity(SetPriceActivity.class).setup().get();
        assertTrue("the rules show", Host.waitFor(() -> ((ListView) screen.findViewById(R.id.pricerule))
                .getAdapter().getCount() > 0));

        drag(screen, 50);
        assertTrue("the middle price is kept", Host.waitFor(() -> price() != 20));
        int middle = price();
        assertTrue(middle > min && middle < max);
        drag(screen, 100);
        drag(screen, 0);
        assertTrue("the lowest price is kept", Host.waitFor(() -> price() != middle));
        assertTrue(price() >= min && price() <= max);

        PersonalHotActivity hot = Robolectric.buildActivity(PersonalHotActivity.class).setup().get();
        String degree = host.data("u/hotdegree", "uId", "20001").get("hotDegree").getAsString();
        assertTrue(Host.waitFor(() -> degree.equals(((TextView) hot.findViewById(R.id.personal_hot_value)).getText().toString())));
    }
}
