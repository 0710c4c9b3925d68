/*
 * Drives the list picker from the login screen, which starts it for a result with three items, a
 * title and a preselected entry. The test checks the rows, clicks the third one, and follows the
 * result back until the login screen is on top again. The Host rule carries the launched app and
 * its screen stack from step to step.
 */
package cn.peldarel.baobao.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.peldarel.adk.R;
import cn.peldarel.sweetcone.login.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import apphost.Host;

/** The list picker shows its items, marks the selected one and returns the item picked. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    /**
     * One Host per test launches the app and lets the test wait for screens, texts and conditions.
     */
    @Rule
    public final Host host = new Host();

    @Test
    public void returnsThePickedItem() throws Exception {
        Activity login = host.launch().reaches(LoginActivity.class);
        // no screen of the app asks for the picker: it is asked for as its extras tell
        login.startActivityForResult(new Intent(login, CommonListSelActivity.class)
                .putStringArrayListExtra("key_data", new ArrayList<>(Arrays.asList("北京", "上海", "广州")))
                .putExtra("key_title", "城市")
                .putExtra("key_selected", "上海"), 9);
        // reaches waits until the picker is the top screen and returns it, so the views below are
        // its own.
        CommonListSelActivity picker = host.reaches(CommonListSelActivity.class);
        host.shows("城市");
        ListView list = picker.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        // getView builds the row for position 1, which is the entry passed as key_selected, so
        // that row alone must come back marked as selected.
        TextView selected = (TextView) list.getAdapter().getView(1, null, list);
        assertTrue(selected.isSelected());

        // Position 2 is the third item, and the same number is passed as its id; the click goes
        // through the list's item listener as a real tap would.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("广州", shadowOf(picker).getResultIntent().getStringExtra("data"));
        // The login screen only comes back on top once the finish has been run, so the test polls
        // for it instead of checking once.
        assertTrue(host.runUntil(() -> host.top() == login));
    }
}
