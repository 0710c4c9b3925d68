package cn.peldarel.sweetcone.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import cn.peldarel.baobao.wxpay.WxEntryActivity;
import cn.peldarel.sweetcone.mine.AccountJobs;

import com.hudongdianjing.liao.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** A host's gains list; binding WeChat and withdrawing with the phone bound; the withdraw list. */
@RunWith(RobolectricTestRunner.class)
public class EarningsJobTest {
    private AccountJobs jobs;

    @After
    public void tearDown() {
        jobs.close();
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void gainsWithdrawalAndItsRecord() throws Exception {
        jobs = new AccountJobs();
        String zId = jobs.data("z/ready", "30001", "yUId", "20001", "type", "0").get("zId").getAsString();
        jobs.data("z/accept", "20001", "zId", zId);
        jobs.data("z/sgift", "30001", "zId", zId, "giftId", "2", "giftNum", "2");
        jobs.data("z/over", "30001", "zId", zId);
        jobs.data("u/certgencode", "20001", "areaCode", "+86", "telNum", "13900000009");
        jobs.data("u/cert", "20001", "areaCode", "+86", "telNum", "13900000009",
                "verifyCode", jobs.server.verifyCode("+86", "13900000009"));
        jobs.signIn("20001");

        GainListActivity gains = Robolectric.buildActivity(GainListActivity.class).setup().get();
        ListView gainList = gains.findViewById(R.id.list);
        int logs = jobs.data("mall/gainlist", "20001").getAsJsonObject("gainLogList").get("gainLogNum").getAsInt();
        assertTrue("the gains show", AccountJobs.waitFor(() -> logs > 0 && rows(gainList) == logs));
        String amount = jobs.data("mall/withdrawinfo", "20001").get("withdrawal").getAsString();

        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        ViewPager pages = withdraw.findViewById(R.id.view_pager);
        assertTrue("the WeChat page shows", AccountJobs.waitFor(() -> pages.getAdapter().getCount() == 2));
        assertTrue(withdraw.findViewById(R.id.wx_bind).performClick());
        Intent answer = shadowOf(withdraw).getNextStartedActivity();
        Robolectric.buildActivity(WxEntryActivity.class, answer).setup();
        TextView wxName = withdraw.findViewById(R.id.wx_name);
        assertTrue("WeChat is bound", AccountJobs.waitFor(() -> pages.getCurrentItem() == 1 && "小雨".equals(wxName.getText().toString())));

        assertTrue(withdraw.findViewById(R.id.confirm).performClick());
        ShadowActivity.IntentForResult[] share = new ShadowActivity.IntentForResult[1];
        assertTrue("the withdrawal is made, sharing is offered", AccountJobs.waitFor(() ->
                (share[0] = shadowOf(withdraw).getNextStartedActivityForResult()) != null && share[0].requestCode == 56));
        shadowOf(withdraw).receiveResult(share[0].intent, Activity.RESULT_OK, null);
        assertTrue("the red packet is claimed", AccountJobs.waitFor(withdraw::isFinishing));
        assertEquals(amount, jobs.data("mall/withdrawlist", "20001").get("totalWithdrawal").getAsString());

        WithdrawListActivity records = Robolectric.buildActivity(WithdrawListActivity.class).setup().get();
        ListView recordList = records.findViewById(R.id.list);
        assertTrue("the withdrawal shows", AccountJobs.waitFor(() -> rows(recordList) == 1));
        assertEquals(1, recordList.getHeaderViewsCount());
    }
}
