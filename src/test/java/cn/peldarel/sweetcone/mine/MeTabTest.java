package cn.peldarel.sweetcone.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import cn.peldarel.adk.base.mananger.AccountManager;
import cn.peldarel.adk.core.tabHost_new.app.FragmentTabHost;
import cn.peldarel.adp.widget.BdSwitchView.BdSwitchView;
import cn.peldarel.baobao.personal.MyGradeActivity;
import cn.peldarel.sweetcone.MainActivity;

import com.hudongdianjing.liao.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apphost.Host;

/**
 * The me tab shows the signed-in user, offers to share a passed host application, and its
 * switch takes the host off and on line.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    @Rule
    public final Host host = new Host();

    /** The user's call status as another user sees it: 0 free to call, 4 off line. */
    private int status() {
        return host.data("p/info", "uId", "20002", "yUId", "30001").getAsJsonObject("user")
                .getAsJsonObject("userZhibo").get("status").getAsInt();
    }

    @Test
    public void showsTheUserSharesThePassedApplicationAndTogglesOnline() throws Exception {
        // 30001 applied to host with a clip the server holds: the application passes
        host.data("u/apply", "uId", "30001", "videoKey", "http://media.app.example/s/file/app.apk");
        FragmentTabHost tabs = host.storedUser("30001").launch().reaches(MainActivity.class).findViewById(R.id.tab_host);
        ViewGroup tabWidget = (ViewGroup) tabs.getTabWidget();
        tabWidget.getChildAt(3).performClick();
        View me = tabs.getCurrentSpec().fragment.getView();
        host.shows("路人甲");
        host.shows("分享到");
        Host.dialogWith("分享到").findViewById(R.id.close).performClick();
        assertTrue("the share dialog closes", host.runUntil(() -> !host.texts().contains("分享到")));

        // now a host: once the status poll tells the app, the tab shows the seed's on line state
        assertTrue(host.runUntil(() -> AccountManager.getInstance().getUser().userBase.isHost == 1));
        tabWidget.getChildAt(0).performClick();
        tabWidget.getChildAt(3).performClick();
        BdSwitchView online = me.findViewById(R.id.switch_right_image);
        assertTrue(host.runUntil(online::isShown));
        assertEquals(BdSwitchView.SwitchState.ON, online.getState());
        assertEquals(0, status());
        online.performClick();
        assertTrue("off line", host.runUntil(() -> status() == 4));
        assertEquals(BdSwitchView.SwitchState.OFF, online.getState());
        online.performClick();
        assertTrue("on line", host.runUntil(() -> status() == 0));
        assertEquals(BdSwitchView.SwitchState.ON, online.getState());

        me.findViewById(R.id.my_grade).performClick();
        MyGradeActivity grade = host.reaches(MyGradeActivity.class);
        host.shows("当前等级：1");
        View bar = grade.findViewById(R.id.progress_fore);
        assertTrue("my grade settles", host.runUntil(() -> !bar.isLayoutRequested()));
    }
}
