/*
 * Builds earnings for host 20001 through server calls: 30001 buys coins, calls 20001, sends gifts
 * and ends the call. The test then walks 20001's pocket screens. It checks that the gain list row
 * count equals the server's gainLogNum. WeChat is bound and the phone is verified on the withdraw
 * pager, and the shown amount matches withdrawinfo. Confirming goes through the WeChat share,
 * which claims the red packet. The withdraw list then shows one row. The amount is read once from
 * the server and compared both on screen and against totalWithdrawal.
 */
package cn.peldarel.sweetcone.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.peldarel.adk.core.tabHost_new.app.FragmentTabHost;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.baobao.share.CommonShareDialog;
import cn.peldarel.sweetcone.MainActivity;

import com.hudongdianjing.liao.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import apphost.Host;

/**
 * A host's gains list; withdrawing after binding WeChat and the phone on the way, with
 * today's withdrawable amount shown; the red packet for sharing; the withdraw list.
 */
@RunWith(RobolectricTestRunner.class)
public class EarningsTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void gainsWithdrawalAndItsRecord() throws Exception {
        // a caller buys coins, calls the host and sends gifts
        String orderId = host.data("pay/new", "uId", "30001", "itemId", "1", "pType", "2").get("orderId").getAsString();
        // The order must be reported paid (pResult 1) so that 30001 has coins to spend on the call
        // and the gifts.
        host.data("pay/result", "uId", "30001", "orderId", orderId, "pResult", "1");
        String zId = host.data("z/ready", "uId", "30001", "yUId", "20001", "type", "0").get("zId").getAsString();
        // The call must be accepted by 20001, the host, before gifts and the end of the call can
        // count as its gains.
        host.data("z/accept", "uId", "20001", "zId", zId);
        host.data("z/sgift", "uId", "30001", "zId", zId, "giftId", "2", "giftNum", "2");
        host.data("z/over", "uId", "30001", "zId", zId);

        FragmentTabHost tabs = host.storedUser("20001").launch().reaches(MainActivity.class).findViewById(R.id.tab_host);
        ((ViewGroup) tabs.getTabWidget()).getChildAt(3).performClick();
        tabs.getCurrentSpec().fragment.getView().findViewById(R.id.my_pocket).performClick();
        MyPocketActivity pocket = host.reaches(MyPocketActivity.class);
        assertTrue(pocket.findViewById(R.id.income_record).performClick());
        GainListActivity gains = host.reaches(GainListActivity.class);
        ListView gainList = gains.findViewById(R.id.list);
        int logs = host.data("mall/gainlist", "uId", "20001").getAsJsonObject("gainLogList").get("gainLogNum").getAsInt();
        // Requiring logs greater than 0 guards against the setup having produced no gains, in
        // which case an empty list would also match.
        assertTrue("the gains show", host.runUntil(() -> logs > 0 && Host.rows(gainList) == logs));
        gains.onBackPressed();
        // The withdrawable amount is taken before withdrawing; later it must match both the
        // on-screen label and the total withdrawn.
        String amount = host.data("mall/withdrawinfo", "uId", "20001").get("withdrawal").getAsString();

        // Installing WeChat enables the bind step, and the back press has to return to the pocket
        // before withdraw is clicked.
        Host.install("com.tencent.mm");
        assertTrue(host.runUntil(() -> host.top() == pocket));
        assertTrue(pocket.findViewById(R.id.withdraw).performClick());
        WithdrawActivity withdraw = host.reaches(WithdrawActivity.class);
        ViewPager pages = withdraw.findViewById(R.id.view_pager);
        // The pager grows to 3 pages once the WeChat and phone steps are added, and the bind steps
        // move it from page 0 onward.
        assertTrue("the WeChat and phone pages show", host.runUntil(() -> pages.getAdapter().getCount() == 3));
        assertTrue(withdraw.findViewById(R.id.wx_bind).performClick());
        // wx_name may not exist until the bound page is built, so it is null-checked before it is
        // read.
        assertTrue("WeChat is bound", host.runUntil(() -> host.top() == withdraw && pages.getCurrentItem() == 1
                && withdraw.findViewById(R.id.wx_name) != null
                && "小雨".equals(((TextView) withdraw.findViewById(R.id.wx_name)).getText().toString())));

        ((EditText) withdraw.findViewById(R.id.input_phone)).setText("13900000009");
        assertTrue(withdraw.findViewById(R.id.get_vcode).performClick());
        assertTrue(host.runUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) withdraw.findViewById(R.id.input_vcode)).setText(host.server.verifyCode("+86", "13900000009"));
        // The answer list is taken before the click so that it catches the withdraw info read
        // again after the phone binds.
        List<ResponsedMessage<?>> infos = Host.answers(1044003);
        assertTrue(withdraw.findViewById(R.id.phone_cert).performClick());
        assertTrue("the phone is bound, the withdraw info read again", host.runUntil(() -> pages.getCurrentItem() == 2
                && !infos.isEmpty()));
        // The label must read exactly the prefix, then the server's amount, then the unit, with
        // nothing rounded or reformatted.
        assertEquals("今日可提现：" + amount + "元", ((TextView) withdraw.findViewById(R.id.today_withdraw)).getText().toString());

        // Registered before confirm, so the first answer in the list is the one caused by this
        // withdrawal's share.
        List<ResponsedMessage<?>> red = Host.answers(1044005);
        assertTrue(withdraw.findViewById(R.id.confirm).performClick());
        host.reaches(CommonShareDialog.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin_view).performClick();
        assertTrue("the red packet is claimed", host.runUntil(() -> !red.isEmpty() && host.top() == pocket));
        // The error string is the assertion message, so a failed claim reports the server's
        // reason.
        assertFalse(red.get(0).getErrorString(), red.get(0).hasError());
        // The total withdrawn equals the whole amount that was withdrawable, so one withdrawal
        // took all of it.
        assertEquals(amount, host.data("mall/withdrawlist", "uId", "20001").get("totalWithdrawal").getAsString());

        assertTrue(pocket.findViewById(R.id.withdraw_record).performClick());
        ListView recordList = host.reaches(WithdrawListActivity.class).findViewById(R.id.list);
        assertTrue("the withdrawal shows", host.runUntil(() -> Host.rows(recordList) == 1));
        // The list has one header view in addition to the single withdrawal row.
        assertEquals(1, recordList.getHeaderViewsCount());
    }
}
