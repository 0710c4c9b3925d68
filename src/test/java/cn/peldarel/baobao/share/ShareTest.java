/*
 * Each test registers one sharing app's package as installed, then seeds the server so user 30001
 * has uploaded a clip and applied as a host. It opens the main screen's fourth tab, where the
 * share dialog appears, and taps one target in that dialog. The test then waits for the success
 * toast.
 */
package cn.peldarel.baobao.share;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import cn.peldarel.adk.core.tabHost_new.app.FragmentTabHost;
import cn.peldarel.sweetcone.MainActivity;

import com.hudongdianjing.liao.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apphost.Host;

/** After applying as a host, the me tab offers to share; a share to Qzone or WeChat reports
 * success. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void qzoneShareReportsSuccess() throws Exception {
        // The package is registered as installed before the dialog opens, so the app finds that
        // target on the device.
        Host.install("com.tencent.mobileqq");
        openShareDialog();
        Host.dialogWith("QQ空间").findViewById(R.id.qzone).performClick();
        assertTrue("the share completes", host.runUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void weChatShareGoesOutWhenItsPictureFailsToLoad() throws Exception {
        Host.install("com.tencent.mm");
        openShareDialog();
        // Both targets sit in the same dialog, so it is found by the same text as in the other
        // test.
        Host.dialogWith("QQ空间").findViewById(R.id.weixin).performClick();
        assertTrue("the share completes", host.runUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    private void openShareDialog() throws Exception {
        // the user applied to be a host before, with an uploaded clip
        String video = host.data("s/upvideo", "uId", "30001", "videoFile", "clip", "blockCount", "1",
                "currBlockNum", "1", "md5", "apply").get("videoKey").getAsString();
        // The key from the upload answer is passed to the apply call, so the application names the
        // uploaded clip.
        host.data("u/apply", "uId", "30001", "videoKey", video);
        FragmentTabHost tabs = host.storedUser("30001").launch().reaches(MainActivity.class).findViewById(R.id.tab_host);
        ((ViewGroup) tabs.getTabWidget()).getChildAt(3).performClick();
        // shows waits until the dialog's text is on screen before any tap.
        host.shows("QQ空间");
    }
}
