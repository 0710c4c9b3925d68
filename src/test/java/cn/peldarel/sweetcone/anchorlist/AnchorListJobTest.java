package cn.peldarel.sweetcone.anchorlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import cn.peldarel.adk.base.mananger.AppForegroundManager;
import cn.peldarel.adk.core.tabHost_new.app.FragmentTabHost;
import cn.peldarel.chatroom.ChatRoomActivity;
import cn.peldarel.sweetcone.MainActivity;
import cn.peldarel.sweetcone.SweetJobs;

import com.hudongdianjing.liao.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnchorListJobTest {
    private SweetJobs app;
    private FragmentTabHost tabs;

    @Before
    public void setUp() throws Exception {
        app = new SweetJobs();
    }

    private void launchAs(String uId) throws InterruptedException {
        app.storedUser(uId).host.launch();
        assertTrue(app.reaches(MainActivity.class));
        FragmentTabHost main = app.host.top().findViewById(R.id.tab_host);
        tabs = main.getCurrentSpec().fragment.getView().findViewById(R.id.tab_host);
    }

    @After
    public void tearDown() {
        app.close();
    }

    private void tapTab(int index) throws InterruptedException {
        ((ViewGroup) tabs.getTabWidget()).getChildAt(index).performClick();
        app.host.run(100);
    }

    private ListView list() {
        return tabs.getCurrentSpec().fragment.getView().findViewById(R.id.list);
    }

    private int rows() {
        return ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void theTabsListTheServersAnchorsAndPage() throws Exception {
        // 30001 follows 小雨 and, here, 24 more people: more than a page (20)
        for (int i = 1; i <= 24; i++) {
            String uId = app.server.call("sys/login", "type", "3", "openId", "fan" + i)
                    .getAsJsonObject("data").get("uId").getAsString();
            app.server.call("u/update", "uId", uId, "nickName", "粉丝" + i);
            app.server.call("fl/add", "uId", "30001", "yUId", uId);
        }
        launchAs("30001");
        // recommend: every host, two to a row
        assertTrue(app.shows("阿青"));
        assertEquals(2, rows());
        // tapping the shown tab again pulls the list fresh from the server
        app.server.call("u/update", "uId", "20002", "nickName", "阿青青");
        tapTab(1);
        assertTrue(app.shows("阿青青"));

        tapTab(2);
        // same city (北京)
        assertTrue(app.shows("晓月"));
        assertFalse(app.texts().contains("阿青"));

        tapTab(0);
        assertTrue(app.host.runUntil(() -> rows() == 20, 10000));
        list().smoothScrollToPosition(list().getCount() - 1);
        assertTrue(app.host.runUntil(() -> rows() == 25, 10000));
    }

    @Test
    public void aHostGrabsAWaitingUserAndCallsThem() throws Exception {
        app.server.call("app/grabjoin", "uId", "30001");
        launchAs("20001");
        // back in the app, sys/resume tells the host that someone waits
        AppForegroundManager.getInstance().onAppBackground();
        AppForegroundManager.getInstance().onAppForeground();
        View grab = tabs.getCurrentSpec().fragment.getView().findViewById(R.id.grab);
        assertTrue(app.host.runUntil(() -> grab.getVisibility() == View.VISIBLE, 10000));
        grab.performClick();
        app.dialogWith("抢单").findViewById(R.id.ok).performClick();
        assertTrue(app.shows("路人甲"));
        ListView waiting = app.dialogWith("正在等待来电的用户").findViewById(R.id.grablist);
        waiting.performItemClick(waiting.getChildAt(0), 0, 0);
        app.starts(ChatRoomActivity.class);
        assertEquals(1, app.server.call("sync/status", "uId", "30001").getAsJsonObject("data")
                .getAsJsonObject("room").get("status").getAsInt());
    }
}
