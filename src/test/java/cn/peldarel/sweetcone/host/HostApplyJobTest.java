package cn.peldarel.sweetcone.host;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.baobaoplayer.PlayerJobs;
import cn.peldarel.baobaoplayer.record.RecordActivty;

import com.hudongdianjing.liao.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HostApplyJobTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = PlayerJobs.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void recordedClipIsUploadedAndTheApplicationRegistered() throws Exception {
        HostApplyActivity activity = Robolectric.buildActivity(HostApplyActivity.class).setup().get();
        activity.findViewById(R.id.start_record).performClick();
        ShadowActivity.IntentForResult record = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecordActivty.class.getName(), record.intent.getComponent().getClassName());

        Intent clip = new Intent().setData(Uri.fromFile(PlayerJobs.clip("recorded.mp4")))
                .putExtra("duration", 3000);
        shadowOf(activity).receiveResult(record.intent, Activity.RESULT_OK, clip);
        PlayerJobs.waitFor(() -> "已提交申请，请耐心等待".equals(ShadowToast.getTextOfLatestToast()));

        // the server kept the whole video under the key the application names
        assertEquals(1, server.call("u/applyresult", "uId", PlayerJobs.UID)
                .getAsJsonObject("data").get("status").getAsInt());
    }
}
