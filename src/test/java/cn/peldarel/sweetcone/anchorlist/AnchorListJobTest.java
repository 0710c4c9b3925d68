package cn.peldarel.sweetcone.anchorlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.peldarel.adk.base.mananger.AppForegroundManager;
import cn.peldarel.adk.core.tabHost_new.app.FragmentTabHost;
import cn.peldarel.chatroom.ChatRoomActivity;
import cn.peldarel.sweetcone.MainActivity;

import com.hudongdianjing.liao.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apphost.Host;

/** J14: the home tabs list the server's anchors, page and refresh; a host grabs a waiting user. */
@RunWith(RobolectricTestRunner.class)
public class AnchorListJobTest {
    @Rule
    public final Host host = new Host();
    private FragmentTabHost tabs;

    private void launchAs(String uId) throws InterruptedException {
        FragmentTabHost main = host.storedUser(uId).launch().reaches(MainActivity.class).findViewById(R.id.tab_host);
        tabs = main.getCurrentSpec().fragment.getView().findViewById(R.id.tab_host);
    }

    private void tapTab(int index) throws InterruptedException {
        ((ViewGroup) tabs.getTabWidget()).getChildAt(index).performClick();
        host.run(100);
    }

    private ListView list() {
        return tabs.getCurrentSpec().fragment.getView().findViewById(R.id.list);
    }

    @Test
    public void theTabsListTheServersAnchorsAndPage() throws Exception {
        // 30001 follows 小雨 and, here, 24 more people: more than a page (20)
        for (int i = 1; i <= 24; i++) {
            String uId = host.data("sys/login", "type", "3", "openId", "fan" + i).get("uId").getAsString();
            host.data("u/update", "uId", uId, "nickName", "粉丝" + i);
            host.data("fl/add", "uId", "30001", "yUId", uId);
        }
        launchAs("30001");
        // recommend: every host, two to a row
        host.shows("阿青");
        assertEquals(2, Host.rows(list()));
        // tapping the shown tab again pulls the list fresh from the server
        host.data("u/update", "uId", "20002", "nickName", "阿青青");
        tapTab(1);
        host.shows("阿青青");

        tapTab(2);
        // same city (北京)
        host.shows("晓月");
        assertFalse(host.texts().contains("阿青"));

        tapTab(0);
        assertTrue(host.runUntil(() -> Host.rows(list()) == 20));
        list().smoothScrollToPosition(list().getCount() - 1);
        assertTrue(host.runUntil(() -> Host.rows(list()) == 25));
    }

    @Test
    public void aHostGrabsAWaitingUserAndCallsThem() throws Exception {
        host.data("app/grabjoin", "uId", "30001");
        launchAs("20001");
        // back in the app, sys/resume tells the host that someone waits
        AppForegroundManager.getInstance().onAppBackground();
        AppForegroundManager.getInstance().onAppForeground();
        View grab = tabs.getCurrentSpec().fragment.getView().findViewById(R.id.grab);
        assertTrue(host.runUntil(() -> grab.getVisibility() == View.VISIBLE));
        grab.performClick();
        Host.dialogWith("抢单").findViewById(R.id.ok).performClick();
        host.shows("路人甲");
        ListView waiting = Host.dialogWith("正在等待来电的用户").findViewById(R.id.grablist);
        waiting.performItemClick(waiting.getChildAt(0), 0, 0);
        host.starts(ChatRoomActivity.class);
        assertEquals(1, host.data("sync/status", "uId", "30001").getAsJsonObject("room").get("status").getAsInt());
    }
}
