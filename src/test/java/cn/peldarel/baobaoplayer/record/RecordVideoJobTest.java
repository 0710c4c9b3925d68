package cn.peldarel.baobaoplayer.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.peldarel.adk.eventbus.EventBusOptions;
import cn.peldarel.baobaoplayer.PlayerJobs;

import com.hudongdianjing.liao.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import apphost.Host;

/** J28 (and J5's 7001): the record event opens the recorder, whose clip and duration come back. */
@RunWith(RobolectricTestRunner.class)
public class RecordVideoJobTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void recordingThenDoneReturnsTheClipAndItsDuration() throws Exception {
        host.signIn("30001");
        PlayerJobs.codecs();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        EventBus.getDefault().post(new EventBusOptions(7001, caller, 110));
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(RecordActivty.class.getName(), intent.getComponent().getClassName());
        RecordActivty record = Robolectric.buildActivity(RecordActivty.class, intent).setup().get();
        View done = record.findViewById(R.id.done_button);
        assertEquals(View.GONE, done.getVisibility());

        record.findViewById(R.id.record_button).performClick();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, done.getVisibility());
        done.performClick();
        assertTrue(Host.waitFor(record::isFinishing));

        assertEquals(Activity.RESULT_OK, shadowOf(record).getResultCode());
        Intent result = shadowOf(record).getResultIntent();
        assertTrue(new File(result.getData().getPath()).exists());
        assertTrue(result.getIntExtra("duration", 0) >= 300);
    }
}
