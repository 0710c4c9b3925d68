/*
 * Checks one sticker pack end to end: the list loaded at start, the list screen, the pack's detail
 * and download, and the unzipped files read back by pack name. The test finds the pack's row by
 * its label text and waits for the detail before clicking download. It then loads the pack
 * straight from disk.
 */
package cn.peldarel.adk.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.peldarel.adk.R;
import cn.peldarel.adk.core.ActivityLauncher;
import cn.peldarel.adk.data.ExpressData;
import cn.peldarel.adk.data.ExpressionAbsData;
import cn.peldarel.adk.post.convert.ExpressionLoader;
import cn.peldarel.sweetcone.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apphost.Host;

/**
 * The sticker list asked for at start lists the packs; a pack's detail comes from the server,
 * and its zip downloads and unzips into the packs folder.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void packDownloadsAndUnzips() throws Exception {
        MainActivity main = host.storedUser("30001").launch().reaches(MainActivity.class);
        // Waits until the list loaded at start-up is present.
        assertTrue("the sticker list arrives", host.runUntil(() -> ExpressionListManager.getInstance().getExpressionList() != null));
        // as the chat input's sticker panel opens the list
        ActivityLauncher.launchForResult(main, ExpressionListActivity.class, null, 26);
        ListView packs = host.reaches(ExpressionListActivity.class).findViewById(R.id.express_list);
        host.shows("小熊");
        // Stays null if no row has the label, and the click below then fails.
        View bear = null;
        for (int i = 0; i < packs.getChildCount(); i++) {
            TextView name = packs.getChildAt(i).findViewById(R.id.text);
            if (name != null && "小熊".equals(name.getText().toString())) {
                bear = packs.getChildAt(i);
            }
        }
        assertTrue(bear.performClick());
        ExpressionDetailActivity detail = host.reaches(ExpressionDetailActivity.class);
        TextView download = detail.findViewById(R.id.download);
        // Text containing M is taken as the sign that the detail has loaded into the button.
        assertTrue("the detail arrives", host.runUntil(() -> download.getText().toString().contains("M")));

        assertTrue(download.performClick());
        TextView result = detail.findViewById(R.id.result);
        // Any result text ends the wait, and the next line then requires the success text.
        assertTrue("the pack downloads", host.runUntil(() -> result.getText().length() > 0));
        assertEquals("下载成功", result.getText().toString());
        ExpressionAbsData pack = new ExpressionAbsData();
        pack.expression = "bear";
        // Reads the pack by its name from the folder it was unzipped into.
        ExpressData unzipped = ExpressionLoader.loadExpression(pack);
        // Two items shows that the zip's contents were unpacked.
        assertEquals(2, unzipped.mItems.size());
    }
}
