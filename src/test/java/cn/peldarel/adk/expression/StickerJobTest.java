package cn.peldarel.adk.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import cn.peldarel.adk.R;
import cn.peldarel.adk.data.ExpressData;
import cn.peldarel.adk.data.ExpressionAbsData;
import cn.peldarel.adk.post.convert.ExpressionLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apphost.Host;

/** J31: a sticker pack's detail comes from the server, and its zip downloads and unzips into the packs folder. */
@RunWith(RobolectricTestRunner.class)
public class StickerJobTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void packDownloadsAndUnzips() throws Exception {
        host.signIn("30001");
        ExpressionAbsData pack = new ExpressionAbsData();
        pack.expression = "bear";
        ExpressionDetailActivity.start(RuntimeEnvironment.getApplication(), ExpressionDetailActivity.class, pack);
        ExpressionDetailActivity activity = Robolectric.buildActivity(ExpressionDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        TextView download = activity.findViewById(R.id.download);
        assertTrue("the detail arrives", Host.waitFor(() -> download.getText().toString().contains("M")));

        assertTrue(download.performClick());
        TextView result = activity.findViewById(R.id.result);
        assertTrue("the pack downloads", Host.waitFor(() -> result.getText().length() > 0));
        assertEquals("下载成功", result.getText().toString());
        ExpressData unzipped = ExpressionLoader.loadExpression(pack);
        assertEquals(2, unzipped.mItems.size());
    }
}
