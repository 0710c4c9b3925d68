package cn.peldarel.baobaoplayer.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adk.eventbus.EventBusOptions;
import cn.peldarel.baobaoplayer.PlayerJobs;

import com.hudongdianjing.liao.R;

import java.io.File;
import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class RecordVideoJobTest {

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
    public void recordingThenDoneReturnsTheClipAndItsDuration() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EventBus.getDefault().post(new EventBusOptions(7001, host, 110));
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        RecordActivty record = Robolectric.buildActivity(RecordActivty.class, intent).setup().get();
        View done = record.findViewById(R.id.done_button);
        assertEquals(View.GONE, done.getVisibility());

        record.findViewById(R.id.record_button).performClick();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, done.getVisibility());
        done.performClick();
        PlayerJobs.waitFor(record::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(record).getResultCode());
        Intent result = shadowOf(record).getResultIntent();
        assertTrue(new File(result.getData().getPath()).exists());
        assertTrue(result.getIntExtra("duration", 0) >= 300);
    }
}
