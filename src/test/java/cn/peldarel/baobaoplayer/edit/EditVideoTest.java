/*
 * Sets up pass-through codecs, a fake clip and a 3000 ms duration for it, then starts the main
 * screen as a stored user. It then posts the event that opens the editor. In the editor, it checks
 * that the filter list has one row per filter type and that the green border moves from the first
 * row to the clicked second row. It then presses done and waits until the server's apply result
 * reports status 1 for the user.
 */
package cn.peldarel.baobaoplayer.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import cn.peldarel.adk.eventbus.EventBusOptions;
import cn.peldarel.baobaoplayer.PlayerMedia;
import cn.peldarel.baobaoplayer.filter.FilterTypes;
import cn.peldarel.sweetcone.MainActivity;

import com.hudongdianjing.liao.R;
import com.makeramen.roundedimageview.RoundedImageView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import apphost.Host;

/** The edit event opens the editor; the chosen filter is marked, and done uploads the export. */
@RunWith(RobolectricTestRunner.class)
public class EditVideoTest {
    @Rule
    public final Host host = new Host();

    /**
     * The marked row's thumbnail has an opaque green border and the others are transparent.
     * getChildAt counts visible children, which match adapter positions only while the list is
     * unscrolled.
     */
    private static int border(RecyclerView list, int position) {
        RoundedImageView thumb = list.getChildAt(position).findViewById(R.id.thumb_image);
        return thumb.getBorderColor();
    }

    @Test
    public void chosenFilterIsMarkedAndDoneUploadsTheExport() throws Exception {
        PlayerMedia.codecs();
        Uri clip = Uri.fromFile(PlayerMedia.clip("edit.mp4"));
        // In Robolectric, MediaInfo(3000, 0) gives the clip a 3000 ms duration and no preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), clip),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        MainActivity main = host.storedUser("30001").launch().reaches(MainActivity.class);
        // no screen of the app posts the edit event: it is posted as ActivityRouter reads it
        EventBusOptions open = new EventBusOptions(7002, main, 120);
        open.payload = clip;
        open.tag = Boolean.TRUE;
        // The event goes on the default bus, where the subscriber for code 7002 opens the editor
        // with the payload clip.
        EventBus.getDefault().post(open);
        VideoEditActivity edit = host.reaches(VideoEditActivity.class);

        RecyclerView list = edit.findViewById(R.id.filter_recycler_view);
        // One row per entry in FilterTypes.types, for example 8 types give 8 rows.
        assertEquals(FilterTypes.types.length, list.getAdapter().getItemCount());
        assertEquals(0xFF00FF00, border(list, 0));
        list.getChildAt(1).performClick();
        // The new border appears only after the list rebinds its rows, so the test waits for it.
        assertTrue(host.runUntil(() -> border(list, 1) == 0xFF00FF00));
        assertEquals(Color.TRANSPARENT, border(list, 0));

        edit.findViewById(R.id.done_button).performClick();
        assertTrue(Host.waitFor(edit::isFinishing));
        // The editor only finishes with RESULT_OK after done, which the server check below follows
        // up.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // the export was uploaded and u/apply names it
        assertTrue(host.runUntil(() -> host.data("u/applyresult", "uId", "30001").get("status").getAsInt() == 1));
    }
}
