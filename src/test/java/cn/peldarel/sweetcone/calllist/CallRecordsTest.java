/*
 * Makes a missed call by having 20002 ready a call to 20001 and cancel it, then starts as 20001.
 * The call tab's badge shows 1, and opening the tab clears it and lists one record. A long press
 * with the third menu item deletes that record locally and on the server. The second test adds 19
 * fans so the fans list passes a page of 20, and checks that tapping its loading footer leaves
 * UserFansActivity on top.
 */
package cn.peldarel.sweetcone.calllist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.peldarel.adk.core.tabHost_new.app.FragmentTabHost;
import cn.peldarel.sweetcone.MainActivity;
import cn.peldarel.sweetcone.mine.UserFansActivity;

import com.hudongdianjing.liao.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import apphost.Host;

/**
 * A missed call shows on the call tab's badge; call records list and delete; the fans list
 * shows who follows the user.
 */
@RunWith(RobolectricTestRunner.class)
public class CallRecordsTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void listsAndDeletesCallRecordsAndListsFans() throws Exception {
        // z/ready with type 0 returns the room id as a string, which z/cancel needs to cancel that
        // same call.
        String zId = host.data("z/ready", "uId", "20002", "yUId", "20001", "type", "0").get("zId").getAsString();
        host.data("z/cancel", "uId", "20002", "zId", zId);
        FragmentTabHost tabs = host.storedUser("20001").launch().reaches(MainActivity.class).findViewById(R.id.tab_host);
        // Tab 2 is the call tab, and each tab widget child is itself a group.
        ViewGroup callTab = (ViewGroup) ((ViewGroup) tabs.getTabWidget()).getChildAt(2);
        // the tab's badge is the view over its label
        TextView badge = (TextView) callTab.getChildAt(1);
        assertTrue("the missed call shows on the tab", host.runUntil(() -> badge.isShown() && "1".equals(badge.getText().toString())));

        callTab.performClick();
        ListView list = tabs.getCurrentSpec().fragment.getView().findViewById(R.id.list);
        assertTrue("the record shows", host.runUntil(() -> Host.rows(list) == 1));
        // The badge must hide at once on opening, with no polling.
        assertEquals(View.GONE, badge.getVisibility());
        // The first row sits after any header views, so its index is the header count;
        // performLongClick is true only if a handler takes it.
        assertTrue(list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performLongClick());
        // Menu item 2 deletes, and the row count is 0 at once, before the server is polled.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(0, Host.rows(list));
        assertTrue("the server drops it", host.runUntil(() ->
                host.data("u/record", "uId", "20001").getAsJsonObject("userList").get("userNum").getAsInt() == 0));

        ((ViewGroup) tabs.getTabWidget()).getChildAt(3).performClick();
        // Tab 3 is the user's own page, where follow_number opens the fans list.
        tabs.getCurrentSpec().fragment.getView().findViewById(R.id.follow_number).performClick();
        ListView fansList = host.reaches(UserFansActivity.class).findViewById(R.id.list);
        // Two fans are expected for 20001 in the server's starting data.
        assertTrue("the fans show", host.runUntil(() -> Host.rows(fansList) == 2));
    }

    @Test
    public void tappingTheFansListsLoadingFooterOpensNothing() throws Exception {
        // 21 fans: more than a page (20), so the loading footer shows below it
        for (int i = 1; i <= 19; i++) {
            // Each new openId makes a new user, who then follows 20001 through fl/add.
            String uId = host.data("sys/login", "type", "3", "openId", "fan" + i).get("uId").getAsString();
            host.data("fl/add", "uId", uId, "yUId", "20001");
        }
        FragmentTabHost tabs = host.storedUser("20001").launch().reaches(MainActivity.class).findViewById(R.id.tab_host);
        ((ViewGroup) tabs.getTabWidget()).getChildAt(3).performClick();
        tabs.getCurrentSpec().fragment.getView().findViewById(R.id.follow_number).performClick();
        ListView fansList = host.reaches(UserFansActivity.class).findViewById(R.id.list);
        // The first page stops at 20 rows, so the adapter's last item is the footer.
        assertTrue(host.runUntil(() -> Host.rows(fansList) == 20));
        int footer = fansList.getCount() - 1;
        // The footer view is built fresh from the adapter and clicked at its own position and id.
        fansList.performItemClick(fansList.getAdapter().getView(footer, null, fansList), footer, footer);
        assertTrue(host.top() instanceof UserFansActivity);
    }
}
