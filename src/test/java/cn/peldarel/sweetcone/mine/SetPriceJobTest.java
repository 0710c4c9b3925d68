package cn.peldarel.sweetcone.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;
import android.widget.TextView;


import com.google.gson.JsonObject;
import com.hudongdianjing.liao.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The host's price follows the bar within the server's bounds; the hot degree is the server's. */
@RunWith(RobolectricTestRunner.class)
public class SetPriceJobTest {
    private AccountJobs jobs;

    @After
    public void tearDown() {
        jobs.close();
    }

    private int price() {
        return jobs.data("p/info", "30001", "yUId", "20001").getAsJsonObject("user")
                .getAsJsonObject("userZhibo").get("price").getAsInt();
    }

    private static void drag(SetPriceActivity screen, int progress) {
        SeekBar bar = screen.findViewById(R.id.price);
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void priceStaysWithinTheServersBounds() throws Exception {
        jobs = new AccountJobs().signIn("20001");
        JsonObject bounds = jobs.data("u/prinfo", "20001");
        int min = bounds.get("minPrice").getAsInt(), max = bounds.get("maxPrice").getAsInt();
        SetPriceActivity screen = Robolectric.buildActivity(SetPriceActivity.class).setup().get();
        assertTrue("the rules show", AccountJobs.waitFor(() -> ((android.widget.ListView) screen.findViewById(R.id.pricerule))
                .getAdapter().getCount() > 0));

        drag(screen, 50);
        assertTrue("the middle price is kept", AccountJobs.waitFor(() -> price() != 20));
        int middle = price();
        assertTrue(middle > min && middle < max);
        drag(screen, 100);
        drag(screen, 0);
        assertTrue("the lowest price is kept", AccountJobs.waitFor(() -> price() != middle));
        assertTrue(price() >= min && price() <= max);

        PersonalHotActivity hot = Robolectric.buildActivity(PersonalHotActivity.class).setup().get();
        String degree = jobs.data("u/hotdegree", "20001").get("hotDegree").getAsString();
        assertTrue(AccountJobs.waitFor(() -> degree.equals(((TextView) hot.findViewById(R.id.personal_hot_value)).getText().toString())));
    }
}
