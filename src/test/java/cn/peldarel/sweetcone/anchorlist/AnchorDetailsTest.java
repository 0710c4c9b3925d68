/*
 * Signs in as 30001, opens 阿青's details from the recommend list, and checks follow, report and
 * block against the server. Follow is read twice through p/info's isFollow. Report is checked
 * through the answer to message 1041012, and block through f/search no longer finding 20002.
 * Report and block both go through opsItem's menu path.
 */
package cn.peldarel.sweetcone.anchorlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;

import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.sweetcone.MainActivity;
import cn.peldarel.sweetcone.anchorlist.fragment.AnchorDetailsActivity;

import com.hudongdianjing.liao.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import apphost.Host;

/** Anchor details show the anchor; follow, report and block reach the server. */
@RunWith(RobolectricTestRunner.class)
public class AnchorDetailsTest {
    @Rule
    public final Host host = new Host();

    /**
     * The follow flag p/info gives for 20002 when asked as 30001, as 1 or 0.
     */
    private int follows() {
        return host.data("p/info", "uId", "30001", "yUId", "20002").getAsJsonObject("user")
                .getAsJsonObject("userFollow").get("isFollow").getAsInt();
    }

        /**
         * Opens the right_text menu, taps item id in the latest popup, then confirms the dialog
         * holding confirm; the popup must be shown before it is looked up.
         */
        private void opsItem(int id, String confirm) {
        host.top().findViewById(R.id.right_text).performClick();
        PopupWindow ops = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ops.getContentView().findViewById(id).performClick();
        Host.dialogWith(confirm).findViewById(R.id.ok).performClick();
    }

    @Test
    public void detailsShowTheAnchorAndFollowBlockAndReportReachTheServer() throws Exception {
        host.storedUser("30001").launch().reaches(MainActivity.class);
        // the recommend list shows 阿青: a tap on her opens her details
        host.shows("阿青");
        // The name text may have no listener, so the loop climbs to the nearest ancestor that has
        // one.
        View anchor = Host.shown(host.top().getWindow().getDecorView(), "阿青");
        while (!anchor.hasOnClickListeners()) {
            anchor = (View) anchor.getParent();
        }
        anchor.performClick();
        host.reaches(AnchorDetailsActivity.class);
        host.shows("甜筒ID：20002");
        assertTrue(host.texts().contains("阿青"));
        View follow = host.top().findViewById(R.id.follow_status);
        follow.performClick();
        // The toast is read right after the tap, before the server is polled.
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(host.runUntil(() -> follows() == 1));
        follow.performClick();
        assertTrue(host.runUntil(() -> follows() == 0));

        // Collected before the report so its answer is not missed.
        List<ResponsedMessage<?>> reports = Host.answers(1041012);
        opsItem(R.id.item1, "确定举报该用户吗？");
        assertTrue(host.runUntil(() -> !reports.isEmpty()));
        assertFalse(reports.get(0).hasError());

        // Block uses the same menu as report, with item0 instead of item1.
        opsItem(R.id.item0, "拉黑后将不再看到对方，确定拉黑吗？");
        // blocked: 20002 is no longer found by 30001
        assertTrue(host.runUntil(() -> host.data("f/search", "uId", "30001", "coneId", "20002")
                .get("userNum").getAsInt() == 0));
    }
}
