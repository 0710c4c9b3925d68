package cn.peldarel.baobao.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.peldarel.adk.R;
import cn.peldarel.adk.data.ShareBbidData;
import cn.peldarel.adk.eventbus.EventBusOptions;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import apphost.Host;

/** J34: a share to QQ goes through the share dialog, which reports the outcome to its caller. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {
    private final List<Integer> events = new ArrayList<>();

    @Subscribe
    public void onEvent(EventBusOptions options) {
        events.add(options.cmd);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void qqShareReportsSuccess() throws Exception {
        EventBus.getDefault().register(this);
        Host.install("com.tencent.mobileqq");
        ShareBbidData data = new ShareBbidData();
        data.qq.text = "来聊天吧";
        data.qq.link = "http://m.app.example/invite";
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CommonShareDialog.start(caller, data, 0, 7);
        Intent open = shadowOf(caller).getNextStartedActivityForResult().intent;
        CommonShareDialog dialog = Robolectric.buildActivity(CommonShareDialog.class, open).setup().get();

        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.share_qq_friend_view).performClick());
        assertTrue("the share completes", Host.waitFor(dialog::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(events.contains(4002));
    }
}
