/*
 * Checks the mall's pay flow for stored user 30001, from the wallet screen onward. Answer lists
 * for orders and results are registered before any purchase, so that their indexes follow the
 * purchase order. reported() pairs each result with its order and checks the orderId, pType and
 * pResult that were sent. WeChat and Alipay are tried while unpaid and must leave coinNum at 0.
 * Only Alipay answering paid raises the coins read from sync/status.
 */
package cn.peldarel.sweetcone.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.peldarel.adk.core.tabHost_new.app.FragmentTabHost;
import cn.peldarel.adk.pay.message.PayResponsedMessage;
import cn.peldarel.adp.framework.message.HttpMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.sweetcone.MainActivity;

import com.alipay.sdk.app.PayTask;
import com.hudongdianjing.liao.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import apphost.Host;

/**
 * The wallet opens the mall; Alipay and WeChat pay answer unpaid, pay/result reports that for
 * the order and no coins come; a paid purchase brings the item's coins.
 */
@RunWith(RobolectricTestRunner.class)
public class MallTest {
    @Rule
    public final Host host = new Host();
    /**
     * Set in the test before the pocket opens and read by reported(); the n-th purchase's order
     * and result sit at index n-1.
     */
    private List<ResponsedMessage<?>> orders, results;

    private int coins() {
        return host.data("sync/status", "uId", "30001").getAsJsonObject("user").getAsJsonObject("userBase").get("coinNum").getAsInt();
    }

    /** The purchase's order is made and its result reported to the server as pResult. */
    private void reported(int purchase, int pType, int pResult) throws InterruptedException {
        // Waits for exactly purchase results, so any extra or missing report fails here. For
        // example, reported(2, 3, 2) needs two results and compares results[1] with orders[1].
        assertTrue("the result is reported", host.runUntil(() -> results.size() == purchase));
        ResponsedMessage<?> result = results.get(purchase - 1);
        assertFalse(result.getErrorString(), result.hasError());
        HttpMessage<?> sent = (HttpMessage<?>) result.getOrginalMessage();
        // The result must carry the orderId from this purchase's own order answer, not from an
        // earlier one.
        assertEquals(((PayResponsedMessage) orders.get(purchase - 1)).mData.orderId, sent.getKey("orderId"));
        assertEquals(pType, sent.getKey("pType"));
        assertEquals(pResult, sent.getKey("pResult"));
    }

    @Test
    public void purchasesEndUnpaidUnlessPaid() throws Exception {
        FragmentTabHost tabs = host.storedUser("30001").launch().reaches(MainActivity.class).findViewById(R.id.tab_host);
        ((ViewGroup) tabs.getTabWidget()).getChildAt(3).performClick();
        // Taken before the pocket and the mall open, so that no earlier order or result is missed.
        orders = Host.answers(1033000);
        results = Host.answers(1033001);
        tabs.getCurrentSpec().fragment.getView().findViewById(R.id.my_pocket).performClick();
        MyPocketActivity pocket = host.reaches(MyPocketActivity.class);
        assertEquals("0", ((TextView) pocket.findViewById(R.id.money)).getText().toString());
        assertTrue(pocket.findViewById(R.id.charge_btn).performClick());
        MallActivity mall = host.reaches(MallActivity.class);
        ListView items = mall.findViewById(R.id.itemlist);
        // first charge: a title row heads each section of the time-limit list
        assertTrue("the items show", host.runUntil(() -> items.getAdapter() != null && items.getAdapter().getCount() == 6));

        assertTrue(mall.findViewById(R.id.wx_pay).performClick());
        // This item with WeChat selected only shows a toast and sends nothing; otherwise
        // reported(1, ...) below would see two results.
        items.performItemClick(null, 5, 0);
        assertEquals(mall.getString(R.string.pay_only_ali), ShadowToast.getTextOfLatestToast());

        assertTrue(mall.findViewById(R.id.ali_pay).performClick());
        items.performItemClick(null, 1, 0);
        assertTrue("Alipay answers unpaid", host.runUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        // pType 2 is the Alipay purchase and pResult 2 reports it unpaid.
        reported(1, 2, 2);

        // WeChat, once installed, answers through the app's pay entry activity
        Host.install("com.tencent.mm");
        assertTrue(mall.findViewById(R.id.wx_pay).performClick());
        items.performItemClick(null, 1, 0);
        // The WeChat purchase is reported with pType 3, still unpaid.
        reported(2, 3, 2);
        assertTrue(host.runUntil(() -> host.top() == mall));
        // Both unpaid purchases leave coinNum at 0.
        assertEquals(0, coins());

        // Alipay set to answer paid: the 60 coins item's coins arrive
        PayTask.answerWith("9000");
        assertTrue(mall.findViewById(R.id.ali_pay).performClick());
        items.performItemClick(null, 1, 0);
        // The third purchase is reported with pResult 1, and coinNum then reads 600, up from 0.
        reported(3, 2, 1);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(600, coins());
    }
}
