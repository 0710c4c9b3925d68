package cn.peldarel.sweetcone.anchorlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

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

/**
 * The home tabs list the server's anchors, page and refresh (tab or pull); a host goes off
 * line, back on through the main screen's offer, and grabs a waiting user.
 */
@RunWith(RobolectricTestRunner.class)
public class AnchorListTest {
    @Rule
    public final Host host = new Host();
    private View home;
    private FragmentTabHost tabs;

    private void launchAs(String uId) throws InterruptedException {
        FragmentTabHost main = host.storedUser(uId).launch().reaches(MainActivity.class).findViewById(R.id.tab_host);
        home = main.getCurrentSpec().fragment.getView();
        tabs = home.findViewById(R.id.tab_host);
    }

    /** The host's call status as 30001 sees it: 0 free to call, 4 off line. */
    private int status(String uId) {
        return host.data("p/info", "uId", "30001", "yUId", uId).getAsJsonObject("user")
                .getAsJsonObject("userZhibo").get("status").getAsInt();
    }

    private void tapTab(int index) throws InterruptedException {
        ((ViewGroup) tabs.getTabWidget()).getChildAt(index).performClick();
        host.run(100);
    }

    /** A finger drags the list from y0 to y1, rests and lets go. */
    private static void drag(ListView list, int y0, int y1) {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10f, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, y1, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 510, MotionEvent.ACTION_UP, x, y1, 0));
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
        // so does pulling it down, though the list is touched again while it refreshes
        host.data("u/update", "uId", "20002", "nickName", "小青");
        drag(list(), 100, 500);
        drag(list(), 200, 100);
        host.shows("小青");

        tapTab(2);
        // same city (北京)
        host.shows("晓月");
        assertFalse(host.texts().contains("阿青"));

        tapTab(0);
        assertTrue(host.runUntil(() -> Host.rows(list()) == 20));
        // tapping the loading footer below the page opens nothing
        int footer = list().getCount() - 1;
        list().performItemClick(list().getAdapter().getView(footer, null, list()), footer, footer);
        assertTrue(host.top() instanceof MainActivity);
        // pulling the followed list refreshes it and opens nobody's details
        host.data("u/update", "uId", "20001", "nickName", "小雨点");
        drag(list(), 100, 500);
        host.shows("小雨点");
        host.run(500);
        assertTrue(host.top() instanceof MainActivity);
        list().smoothScrollToPosition(list().getCount() - 1);
        assertTrue(host.runUntil(() -> Host.rows(list()) == 25));
    }

    @Test
    public void aHostGrabsAWaitingUserAndCallsThem() throws Exception {
        host.data("app/grabjoin", "uId", "30001");
        launchAs("20001");
        // the host's button takes them off line at the first tap
        TextView onOff = home.findViewById(R.id.on_off);
        assertEquals("关闭接听", onOff.getText().toString());
        onOff.performClick();
        assertTrue("off line", host.runUntil(() -> status("20001") == 4));
        assertEquals("开启接听", onOff.getText().toString());
        // back in the app, sys/resume offers to go on line and tells the host that someone waits
        AppForegroundManager.getInstance().onAppBackground();
        AppForegroundManager.getInstance().onAppForeground();
        host.shows("开启接听后，用户可以直接和你视频聊天");
        Host.dialogWith("开启接听后，用户可以直接和你视频聊天").findViewById(R.id.ok).performClick();
        assertTrue("on line", host.runUntil(() -> status("20001") == 0));
        assertEquals("关闭接听", onOff.getText().toString());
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
