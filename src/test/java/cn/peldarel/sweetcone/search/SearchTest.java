/*
 * Opens search from the main screen and types three unknown ids, waiting for a fresh answer to
 * command 1040002 after each. The "nobody found" text must then appear only once. Typing the known
 * id 20002 must list the anchor's name and remove that text, and tapping the first row must open
 * the anchor's details showing the id.
 */
package cn.peldarel.sweetcone.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.sweetcone.MainActivity;
import cn.peldarel.sweetcone.anchorlist.fragment.AnchorDetailsActivity;

import com.hudongdianjing.liao.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import apphost.Host;

/** Searching a cone id finds nobody or the anchor, whose details open. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void searchingAConeIdFindsTheAnchorWhoseProfileOpens() throws Exception {
        host.storedUser("30001").launch();
        host.reaches(MainActivity.class).findViewById(R.id.search).performClick();
        EditText input = host.reaches(SearchActivity.class).findViewById(R.id.search);
        // Taken while SearchActivity is still on top; the reference stays valid across the
        // searches below.
        ListView results = host.top().findViewById(R.id.list);
        // several misses show "nobody found" once
        List<ResponsedMessage<?>> answers = Host.answers(1040002);
        for (String miss : new String[] {"99999", "99998", "99997"}) {
            // The count is taken per id, so each iteration waits for its own answer, not one left
            // over from the previous id.
            int before = answers.size();
            // Setting the text is enough to start a search; nothing is submitted.
            input.setText(miss);
            assertTrue(host.runUntil(() -> answers.size() > before));
        }
        // frequency counts exact matches, so three misses shown three times, or not at all, both
        // fail.
        assertEquals(1, Collections.frequency(host.texts(), "没有找到该用户"));

        input.setText("20002");
        host.shows("阿青");
        assertFalse(host.texts().contains("没有找到该用户"));
        // Clicks position 0 through its child view, as a tap on the first row would.
        results.performItemClick(results.getChildAt(0), 0, 0);
        host.reaches(AnchorDetailsActivity.class);
        host.shows("甜筒ID：20002");
    }
}
