/*
 * Drives the contact service chat of stored user 30001 end to end: the me tab opens it, a typed
 * question is sent, and an answer is posted to the server as user 10000. Each message must appear
 * in the list on the right side. The server must then count exactly the two messages. The shows
 * helper is polled through host.runUntil until the adapter holds the expected row.
 */
package cn.peldarel.sweetcone.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.peldarel.adk.core.tabHost_new.app.FragmentTabHost;
import cn.peldarel.sweetcone.MainActivity;
import cn.peldarel.sweetcone.data.ChatMsgData;

import com.hudongdianjing.liao.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apphost.Host;

/** The contact service chat, opened from the me tab, sends and shows messages. */
@RunWith(RobolectricTestRunner.class)
public class ContactServiceTest {
    @Rule
    public final Host host = new Host();

    /**
     * Scans every adapter position for a ChatMsgData with the same isSelf flag and exactly the
     * same content, and returns false when none matches so that runUntil keeps polling.
     */
    private static boolean shows(ListView list, int isSelf, String content) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof ChatMsgData && ((ChatMsgData) item).isSelf == isSelf && content.equals(((ChatMsgData) item).content)) {
                // Building the matched row with no recycled view makes the adapter bind it, so a
                // row that fails to render fails the test and is not merely present in the data.
                list.getAdapter().getView(i, null, list);
                return true;
            }
        }
        return false;
    }

    @Test
    public void sendsAndShowsMessages() throws Exception {
        FragmentTabHost tabs = host.storedUser("30001").launch().reaches(MainActivity.class).findViewById(R.id.tab_host);
        ((ViewGroup) tabs.getTabWidget()).getChildAt(3).performClick();
        assertTrue(tabs.getCurrentSpec().fragment.getView().findViewById(R.id.contact_service).performClick());
        ContactServiceActivity service = host.reaches(ContactServiceActivity.class);
        ListView list = service.findViewById(R.id.list);

        ((EditText) service.findViewById(R.id.edit_text)).setText("怎么充值？");
        assertTrue(service.findViewById(R.id.sendmsg).performClick());
        // isSelf 1 marks the user's own message; the answer below is looked for with 0.
        assertTrue("the question shows", host.runUntil(() -> shows(list, 1, "怎么充值？")));

        host.data("im/send", "uId", "10000", "yUId", "30001", "mType", "1", "content", "在钱包里点充值");
        assertTrue("the answer shows", host.runUntil(() -> shows(list, 0, "在钱包里点充值")));
        // Two counts only the question and the answer; a duplicate send or an echoed copy would
        // raise msgNum and fail here.
        assertEquals(2, host.data("im/chatmsglist", "uId", "10000", "yUId", "30001")
                .getAsJsonObject("chat").getAsJsonObject("msgList").get("msgNum").getAsInt());
    }
}
