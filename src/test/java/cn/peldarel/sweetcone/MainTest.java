/*
 * Two starts into MainActivity, whose dialogs depend on sys/resume. A stored user is offered the
 * wait-for-calls dialog, and its ok must set guestGrabStatus on the server. A newly logged-in user
 * with a nickname is offered host verification after a background and foreground cycle, and its ok
 * starts HostApplyActivity.
 */
package cn.peldarel.sweetcone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.peldarel.adk.base.mananger.AppForegroundManager;
import cn.peldarel.sweetcone.host.HostApplyActivity;

import com.hudongdianjing.liao.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import apphost.Host;

/** A stored user starts into the main screen, whose dialogs follow what sys/resume tells. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void mainScreenHasItsTabsAndOffersToWaitForCalls() throws Exception {
        host.storedUser("30001").launch().reaches(MainActivity.class);
        host.shows("加入等待来电，主播会主动给你打电话");
        assertTrue(host.texts().containsAll(Arrays.asList("首页", "消息", "通话", "我的")));
        Host.dialogWith("加入等待来电，主播会主动给你打电话").findViewById(R.id.ok).performClick();
        host.shows("稍后会有来电，请等待");
        // The server's value of 1 proves the ok tap reached it, not only the confirmation text.
        assertEquals(1, host.data("sys/resume", "uId", "30001").get("guestGrabStatus").getAsInt());
    }

    @Test
    public void aWomanWhoIsNoHostIsAskedToApply() throws Exception {
        // sys/login type 3 with a new openId makes a new account, whose uId is stored before
        // launch.
        String uId = host.data("sys/login", "type", "3", "openId", "qq-main").get("uId").getAsString();
        host.data("u/update", "uId", uId, "nickName", "小安");
        host.storedUser(uId).launch().reaches(MainActivity.class);
        // the user leaves the app and comes back: sys/resume tells what to offer
        AppForegroundManager.getInstance().onAppBackground();
        AppForegroundManager.getInstance().onAppForeground();
        host.shows("认证成为主播，和大家视频聊天吧");
        Host.dialogWith("认证成为主播，和大家视频聊天吧").findViewById(R.id.ok).performClick();
        host.starts(HostApplyActivity.class);
    }
}
