package cn.peldarel.sweetcone.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.peldarel.sweetcone.mine.AccountJobs;

import com.hudongdianjing.liao.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The wallet opens the mall; its items list and a purchase ends unpaid, coins unchanged. */
@RunWith(RobolectricTestRunner.class)
public class MallJobTest {
    private AccountJobs jobs;

    @After
    public void tearDown() {
        jobs.close();
    }

    private int coins() {
        return jobs.data("sync/status", "30001").getAsJsonObject("user").getAsJsonObject("userBase").get("coinNum").getAsInt();
    }

    @Test
    public void purchaseEndsUnpaid() throws Exception {
        jobs = new AccountJobs().signIn("30001");
        MyPocketActivity pocket = Robolectric.buildActivity(MyPocketActivity.class).setup().get();
        assertEquals("50", ((TextView) pocket.findViewById(R.id.money)).getText().toString());
        assertTrue(pocket.findViewById(R.id.charge_btn).performClick());
        Intent open = shadowOf(pocket).getNextStartedActivityForResult().intent;
        MallActivity mall = Robolectric.buildActivity(MallActivity.class, open).setup().get();
        ListView items = mall.findViewById(R.id.itemlist);
        // first charge: a title row heads each section of the time-limit list
        assertTrue("the items show", AccountJobs.waitFor(() -> items.getAdapter() != null && items.getAdapter().getCount() == 6));

        assertTrue(mall.findViewById(R.id.wx_pay).performClick());
        items.performItemClick(null, 5, 0);
        assertEquals(mall.getString(R.string.pay_only_ali), ShadowToast.getTextOfLatestToast());

        assertTrue(mall.findViewById(R.id.ali_pay).performClick());
        items.performItemClick(null, 1, 0);
        assertTrue("Alipay answers unpaid", AccountJobs.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(500, coins());
    }
}
