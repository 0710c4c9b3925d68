package cn.peldarel.sweetcone.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.peldarel.baobaoplayer.PlayerJobs;
import cn.peldarel.baobaoplayer.record.RecordActivty;

import com.hudongdianjing.liao.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import apphost.Host;

/** J27: the recorded clip is transcoded and uploaded, and u/apply registers the application. */
@RunWith(RobolectricTestRunner.class)
public class HostApplyJobTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void recordedClipIsUploadedAndTheApplicationRegistered() throws Exception {
        host.signIn("30001");
        PlayerJobs.codecs();
        HostApplyActivity activity = Robolectric.buildActivity(HostApplyActivity.class).setup().get();
        activity.findViewById(R.id.start_record).performClick();
        ShadowActivity.IntentForResult record = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecordActivty.class.getName(), record.intent.getComponent().getClassName());

        Intent clip = new Intent().setData(Uri.fromFile(PlayerJobs.clip("recorded.mp4")))
                .putExtra("duration", 3000);
        shadowOf(activity).receiveResult(record.intent, Activity.RESULT_OK, clip);
        assertTrue(Host.waitFor(() -> "已提交申请，请耐心等待".equals(ShadowToast.getTextOfLatestToast())));

        // the server kept the whole video under the key the application names
        assertEquals(1, host.data("u/applyresult", "uId", "30001").get("status").getAsInt());
    }
}
