package cn.peldarel.sweetcone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.peldarel.adk.base.mananger.AppForegroundManager;
import cn.peldarel.sweetcone.host.HostApplyActivity;

import com.hudongdianjing.liao.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainJobTest {
    private SweetJobs app;

    @Before
    public void setUp() throws Exception {
        app = new SweetJobs();
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void mainScreenHasItsTabsAndOffersToWaitForCalls() throws Exception {
        app.storedUser("30001").host.launch();
        assertTrue(app.reaches(MainActivity.class));
        assertTrue(app.texts().toString(), app.shows("加入等待来电，主播会主动给你打电话"));
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("首页", "消息", "通话", "我的")));
        app.dialogWith("加入等待来电，主播会主动给你打电话").findViewById(R.id.ok).performClick();
        assertTrue(app.shows("稍后会有来电，请等待"));
        assertEquals(1, app.server.call("sys/resume", "uId", "30001").getAsJsonObject("data")
                .get("guestGrabStatus").getAsInt());
    }

    @Test
    public void aWomanWhoIsNoHostIsAskedToApply() throws Exception {
        String uId = app.server.call("sys/login", "type", "3", "openId", "qq-main-job")
                .getAsJsonObject("data").get("uId").getAsString();
        app.server.call("u/update", "uId", uId, "nickName", "小安");
        app.storedUser(uId).host.launch();
        assertTrue(app.reaches(MainActivity.class));
        // the user leaves the app and comes back: sys/resume tells what to offer
        AppForegroundManager.getInstance().onAppBackground();
        AppForegroundManager.getInstance().onAppForeground();
        assertTrue(app.shows("认证成为主播，和大家视频聊天吧"));
        app.dialogWith("认证成为主播，和大家视频聊天吧").findViewById(R.id.ok).performClick();
        assertEquals(HostApplyActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }
}
