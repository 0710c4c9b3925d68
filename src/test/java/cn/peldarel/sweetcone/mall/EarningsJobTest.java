package cn.peldarel.sweetcone.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import cn.peldarel.baobao.wxpay.WxEntryActivity;

import com.hudongdianjing.liao.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import apphost.Host;

/** J23: a host's gains list; binding WeChat and withdrawing with the phone bound; the withdraw list. */
@RunWith(RobolectricTestRunner.class)
public class EarningsJobTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void gainsWithdrawalAndItsRecord() throws Exception {
        String zId = host.data("z/ready", "uId", "30001", "yUId", "20001", "type", "0").get("zId").getAsString();
        host.data("z/accept", "uId", "20001", "zId", zId);
        host.data("z/sgift", "uId", "30001", "zId", zId, "giftId", "2", "giftNum", "2");
        host.data("z/over", "uId", "30001", "zId", zId);
        host.data("u/certgencode", "uId", "20001", "areaCode", "+86", "telNum", "13900000009");
        host.data("u/cert", "uId", "20001", "areaCode", "+86", "telNum", "13900000009",
                "verifyCode", host.server.verifyCode("+86", "13900000009"));
        host.signIn("20001");

        GainListActivity gains = Robolectric.buildActivity(GainListActivity.class).setup().get();
        ListView gainList = gains.findViewById(R.id.list);
        int logs = host.data("mall/gainlist", "uId", "20001").getAsJsonObject("gainLogList").get("gainLogNum").getAsInt();
        assertTrue("the gains show", Host.waitFor(() -> logs > 0 && Host.rows(gainList) == logs));
        String amount = host.data("mall/withdrawinfo", "uId", "20001").get("withdrawal").getAsString();

        Host.install("com.tencent.mm");
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        ViewPager pages = withdraw.findViewById(R.id.view_pager);
        assertTrue("the WeChat page shows", Host.waitFor(() -> pages.getAdapter().getCount() == 2));
        assertTrue(withdraw.findViewById(R.id.wx_bind).performClick());
        Intent answer = shadowOf(withdraw).getNextStartedActivity();
        Robolectric.buildActivity(WxEntryActivity.class, answer).setup();
        TextView wxName = withdraw.findViewById(R.id.wx_name);
        assertTrue("WeChat is bound", Host.waitFor(() -> pages.getCurrentItem() == 1 && "小雨".equals(wxName.getText().toString())));

        assertTrue(withdraw.findViewById(R.id.confirm).performClick());
        ShadowActivity.IntentForResult[] share = new ShadowActivity.IntentForResult[1];
        assertTrue("the withdrawal is made, sharing is offered", Host.waitFor(() ->
                (share[0] = shadowOf(withdraw).getNextStartedActivityForResult()) != null && share[0].requestCode == 56));
        shadowOf(withdraw).receiveResult(share[0].intent, Activity.RESULT_OK, null);
        assertTrue("the red packet is claimed", Host.waitFor(withdraw::isFinishing));
        assertEquals(amount, host.data("mall/withdrawlist", "uId", "20001").get("totalWithdrawal").getAsString());

        WithdrawListActivity records = Robolectric.buildActivity(WithdrawListActivity.class).setup().get();
        ListView recordList = records.findViewById(R.id.list);
        assertTrue("the withdrawal shows", Host.waitFor(() -> Host.rows(recordList) == 1));
        assertEquals(1, recordList.getHeaderViewsCount());
    }
}
