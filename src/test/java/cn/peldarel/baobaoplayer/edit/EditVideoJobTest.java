package cn.peldarel.baobaoplayer.edit;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adk.eventbus.EventBusOptions;
import cn.peldarel.baobaoplayer.PlayerJobs;
import cn.peldarel.baobaoplayer.filter.FilterTypes;

import com.hudongdianjing.liao.R;
import com.makeramen.roundedimageview.RoundedImageView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class EditVideoJobTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = PlayerJobs.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static int border(RecyclerView list, int position) {
        RoundedImageView thumb = list.getChildAt(position).findViewById(R.id.thumb_image);
        return thumb.getBorderColor();
    }

    @Test
    public void chosenFilterIsMarkedAndDoneUploadsTheExport() throws Exception {
        Uri clip = Uri.fromFile(PlayerJobs.clip("edit.mp4"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), clip),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EventBusOptions open = new EventBusOptions(7002, host, 120);
        open.payload = clip;
        open.tag = Boolean.TRUE;
        EventBus.getDefault().post(open);
        VideoEditActivity edit = Robolectric.buildActivity(VideoEditActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();

        RecyclerView list = edit.findViewById(R.id.filter_recycler_view);
        assertEquals(FilterTypes.types.length, list.getAdapter().getItemCount());
        assertEquals(0xFF00FF00, border(list, 0));
        list.getChildAt(1).performClick();
        PlayerJobs.waitFor(() -> border(list, 1) == 0xFF00FF00);
        assertEquals(Color.TRANSPARENT, border(list, 0));

        edit.findViewById(R.id.done_button).performClick();
        PlayerJobs.waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // the export was uploaded and u/apply names it
        PlayerJobs.waitFor(() -> server.call("u/applyresult", "uId", PlayerJobs.UID)
                .getAsJsonObject("data").get("status").getAsInt() == 1);
    }
}
