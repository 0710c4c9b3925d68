/*
 * Reaches the recorder through the main screen's fourth tab and the host apply screen. It checks
 * that done is hidden until recording has run for 300 ms, then presses done. The result must be a
 * file that exists and a duration extra of at least 300. The returned file is then registered with
 * the media shadows as a clip, and the test waits until the apply screen is back on top.
 */
package cn.peldarel.baobaoplayer.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cn.peldarel.adk.core.tabHost_new.app.FragmentTabHost;
import cn.peldarel.baobaoplayer.PlayerMedia;
import cn.peldarel.sweetcone.MainActivity;
import cn.peldarel.sweetcone.host.HostApplyActivity;

import com.hudongdianjing.liao.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import apphost.Host;

/** The host application's record button (or app event 7001) opens the recorder, whose clip and duration come back. */
@RunWith(RobolectricTestRunner.class)
public class RecordVideoTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void recordingThenDoneReturnsTheClipAndItsDuration() throws Exception {
        PlayerMedia.codecs();
        FragmentTabHost tabs = host.storedUser("30001").launch().reaches(MainActivity.class).findViewById(R.id.tab_host);
        ((ViewGroup) tabs.getTabWidget()).getChildAt(3).performClick();
        tabs.getCurrentSpec().fragment.getView().findViewById(R.id.host_apply).performClick();
        host.reaches(HostApplyActivity.class).findViewById(R.id.start_record).performClick();
        RecordActivty record = host.reaches(RecordActivty.class);
        View done = record.findViewById(R.id.done_button);
        // Before any recording, there is nothing to finish, so done stays hidden.
        assertEquals(View.GONE, done.getVisibility());

        record.findViewById(R.id.record_button).performClick();
        // The 300 here is the same span the duration check below expects as a minimum.
        host.run(300);
        assertEquals(View.VISIBLE, done.getVisibility());
        done.performClick();
        assertTrue(Host.waitFor(record::isFinishing));

        assertEquals(Activity.RESULT_OK, shadowOf(record).getResultCode());
        Intent result = shadowOf(record).getResultIntent();
        File clip = new File(result.getData().getPath());
        assertTrue(clip.exists());
        // A missing extra reads as 0 and fails, so this also proves the duration was sent.
        assertTrue(result.getIntExtra("duration", 0) >= 300);
        // the application goes on with the clip
        PlayerMedia.clip(clip);
        host.reaches(HostApplyActivity.class);
    }
}
