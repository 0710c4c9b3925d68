package cn.peldarel.sweetcone.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.peldarel.adk.pay.message.PayResponsedMessage;
import cn.peldarel.adp.framework.message.HttpMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.baobao.wxpay.PayResultActivity;
import cn.peldarel.baobao.wxpay.PayResultEntryActivity;

import com.hudongdianjing.liao.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import apphost.Host;

/**
 * J22: the wallet opens the mall; Alipay and WeChat pay answer unpaid, pay/result reports that for
 * the order, and the coins stay.
 */
@RunWith(RobolectricTestRunner.class)
public class MallJobTest {
    @Rule
    public final Host host = new Host();
    private List<ResponsedMessage<?>> orders, results;

    private int coins() {
        return host.data("sync/status", "uId", "30001").getAsJsonObject("user").getAsJsonObject("userBase").get("coinNum").getAsInt();
    }

    /** The purchase's order is made and its result reported to the server as unpaid (2). */
    private void reportedUnpaid(int purchase, int pType) throws InterruptedException {
        assertTrue("the result is reported", Host.waitFor(() -> results.size() == purchase));
        ResponsedMessage<?> result = results.get(purchase - 1);
        assertFalse(result.getErrorString(), result.hasError());
        HttpMessage<?> sent = (HttpMessage<?>) result.getOrginalMessage();
        assertEquals(((PayResponsedMessage) orders.get(purchase - 1)).mData.orderId, sent.getKey("orderId"));
        assertEquals(pType, sent.getKey("pType"));
        assertEquals(2, sent.getKey("pResult"));
    }

    @Test
    public void purchasesEndUnpaid() throws Exception {
        host.signIn("30001");
        orders = Host.answers(1033000);
        results = Host.answers(1033001);
        MyPocketActivity pocket = Robolectric.buildActivity(MyPocketActivity.class).setup().get();
        assertEquals("50", ((TextView) pocket.findViewById(R.id.money)).getText().toString());
        assertTrue(pocket.findViewById(R.id.charge_btn).performClick());
        Intent open = shadowOf(pocket).getNextStartedActivityForResult().intent;
        MallActivity mall = Robolectric.buildActivity(MallActivity.class, open).setup().get();
        ListView items = mall.findViewById(R.id.itemlist);
        // first charge: a title row heads each section of the time-limit list
        assertTrue("the items show", Host.waitFor(() -> items.getAdapter() != null && items.getAdapter().getCount() == 6));

        assertTrue(mall.findViewById(R.id.wx_pay).performClick());
        items.performItemClick(null, 5, 0);
        assertEquals(mall.getString(R.string.pay_only_ali), ShadowToast.getTextOfLatestToast());

        assertTrue(mall.findViewById(R.id.ali_pay).performClick());
        items.performItemClick(null, 1, 0);
        assertTrue("Alipay answers unpaid", Host.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        reportedUnpaid(1, 2);

        // WeChat, once installed, answers through the app's pay entry activity
        Host.install("com.tencent.mm");
        assertTrue(mall.findViewById(R.id.wx_pay).performClick());
        items.performItemClick(null, 1, 0);
        assertTrue("the order is made", Host.waitFor(() -> orders.size() == 2));
        Robolectric.buildActivity(PayResultEntryActivity.class, shadowOf(mall).getNextStartedActivity()).setup();
        reportedUnpaid(2, 3);
        assertNull(PayResultActivity.pendingOrder);
        assertEquals(500, coins());
    }
}
