package cn.peldarel.adk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.data.OrderData;
import cn.peldarel.adk.pay.alipay.AliPayHelper;
import cn.peldarel.adk.pay.message.PayResponsedMessage;
import cn.peldarel.adk.pay.weixin.WeixinPayHelper;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.baobao.JobSupport;
import cn.peldarel.baobao.wxpay.PayOrderManager;
import cn.peldarel.baobao.wxpay.PayResultActivity;
import cn.peldarel.baobao.wxpay.PayResultEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Alipay and WeChat pay answer unpaid, and that result reaches pay/result for the order. */
@RunWith(RobolectricTestRunner.class)
public class PayJobTest {
    private JobSupport support;
    private Activity activity;
    private OrderData order;
    private ResponsedMessage<?> result;

    private final HttpMessageListener orders = new HttpMessageListener(1033000) {
        @Override
        public void onMessage(ResponsedMessage<?> msg) {
            order = ((PayResponsedMessage) msg).mData;
        }
    };
    private final HttpMessageListener results = new HttpMessageListener(1033001) {
        @Override
        public void onMessage(ResponsedMessage<?> msg) {
            result = msg;
        }
    };

    @Before
    public void setUp() throws Exception {
        support = new JobSupport().signIn("30001");
        MessageManager.getInstance().registerListener(orders);
        MessageManager.getInstance().registerListener(results);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        MessageManager.getInstance().unRegisterListener(orders);
        MessageManager.getInstance().unRegisterListener(results);
        support.close();
    }

    private void newOrder(int pType) throws InterruptedException {
        BBBaseHttpMessage msg = new BBBaseHttpMessage(1033000);
        msg.addParam("pType", pType);
        msg.addParam("itemId", 1);
        MessageManager.getInstance().sendMessage(msg);
        assertTrue("the order is made", JobSupport.waitFor(() -> order != null));
    }

    private void assertUnpaidReported(int pType) throws InterruptedException {
        assertTrue("the result is reported", JobSupport.waitFor(() -> result != null));
        assertFalse(result.getErrorString(), result.hasError());
        HttpMessage<?> sent = (HttpMessage<?>) result.getOrginalMessage();
        assertEquals(order.orderId, sent.getKey("orderId"));
        assertEquals(pType, sent.getKey("pType"));
        assertEquals(2, sent.getKey("pResult"));
    }

    @Test
    public void alipayAnswersUnpaid() throws Exception {
        newOrder(2);
        assertNotNull(order.ali);
        assertTrue(AliPayHelper.pay(activity, order));
        assertUnpaidReported(2);
    }

    @Test
    public void weixinPayAnswersUnpaid() throws Exception {
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);
        newOrder(3);
        assertTrue(WeixinPayHelper.isInstalled(activity));
        assertTrue(WeixinPayHelper.pay(activity, order.weixin));
        PayOrderManager.setPendingOrder(order);

        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(PayResultEntryActivity.class, answer).setup();
        assertUnpaidReported(3);
        assertNull(PayResultActivity.pendingOrder);
    }
}
