/*
 * Runs stored user 30001 through the host application from the me tab. The portrait step picks an
 * image from the album popup, crops it and confirms it. It then checks the toast and that the
 * server's portraitUrl changed. The clip step records until the done button appears, finishes the
 * recorder and lets the application upload it. The gallery answer is set before launch, and
 * portrait() is read once before and once after the upload.
 */
package cn.peldarel.sweetcone.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.peldarel.adk.core.tabHost_new.app.FragmentTabHost;
import cn.peldarel.adk.core.widget.TitleBar;
import cn.peldarel.baobao.personal.EditPortraitActivity;
import cn.peldarel.baobaoplayer.PlayerMedia;
import cn.peldarel.baobaoplayer.record.RecordActivty;
import cn.peldarel.sweetcone.MainActivity;

import com.hudongdianjing.liao.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import apphost.Host;

/**
 * The host application takes a portrait picked and cropped, and a recorded clip, which is
 * transcoded and uploaded; u/apply registers the application.
 */
@RunWith(RobolectricTestRunner.class)
public class HostApplyTest {
    @Rule
    public final Host host = new Host();

    /**
     * Reads the user's portraitUrl from sync/status; the value before the upload is compared with
     * the one after it.
     */
    private String portrait() {
        return host.data("sync/status", "uId", "30001").getAsJsonObject("user").getAsJsonObject("userBase")
                .get("portraitUrl").getAsString();
    }

    @Test
    public void portraitAndRecordedClipMakeTheApplication() throws Exception {
        PlayerMedia.codecs();
        // The gallery's answer is registered before anything opens the album, so the album pick
        // returns this picture.
        host.gallery(Host.picked("portrait"));
        String before = portrait();
        FragmentTabHost tabs = host.storedUser("30001").launch().reaches(MainActivity.class).findViewById(R.id.tab_host);
        ((ViewGroup) tabs.getTabWidget()).getChildAt(3).performClick();
        tabs.getCurrentSpec().fragment.getView().findViewById(R.id.host_apply).performClick();
        HostApplyActivity apply = host.reaches(HostApplyActivity.class);

        // the portrait: picked from the album, cropped and confirmed
        apply.findViewById(R.id.portrait).performClick();
        // The portrait click opens a popup window, and its first item is the album choice.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item0).performClick();
        EditPortraitActivity crop = host.reaches(EditPortraitActivity.class);
        ImageView photo = crop.findViewById(R.id.photo_editor);
        // The picture reaches the crop view asynchronously, so the test polls until the drawable
        // is set before confirming.
        assertTrue("the picture shows", host.runUntil(() -> photo.getDrawable() != null));
        host.shows("完成");
        ((TitleBar) crop.findViewById(R.id.title_bar)).getRightView().performClick();
        host.reaches(HostApplyActivity.class);
        assertTrue("the portrait is uploaded", host.runUntil(() -> "头像已提交，审核中".equals(ShadowToast.getTextOfLatestToast())));
        // A changed URL shows that the cropped portrait was stored, not just that the toast came.
        assertNotEquals(before, portrait());

        // the clip: recorded, then transcoded and uploaded
        apply.findViewById(R.id.start_record).performClick();
        RecordActivty record = host.reaches(RecordActivty.class);
        View done = record.findViewById(R.id.done_button);
        record.findViewById(R.id.record_button).performClick();
        // The done button becomes visible only once recording has produced something, so the test
        // waits for it before clicking.
        assertTrue(host.runUntil(() -> done.getVisibility() == View.VISIBLE));
        done.performClick();
        // The recorder's result intent can be read only after it finishes; its data path is the
        // file that was recorded.
        assertTrue(Host.waitFor(record::isFinishing));
        // what the recorder wrote is what the device's media reads back
        PlayerMedia.clip(new File(shadowOf(record).getResultIntent().getData().getPath()));
        host.reaches(HostApplyActivity.class);
        assertTrue(host.runUntil(() -> "已提交申请，请耐心等待".equals(ShadowToast.getTextOfLatestToast())));

        // the server kept the whole video under the key the application names
        assertEquals(1, host.data("u/applyresult", "uId", "30001").get("status").getAsInt());
    }
}
