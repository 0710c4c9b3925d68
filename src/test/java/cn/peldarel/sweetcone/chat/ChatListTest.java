/*
 * Has 20001 send 30001 a text, then opens the chat tab as 30001 and checks the row's content and
 * time against im/chatlist. A long press with the third menu item must remove the chat from both
 * the adapter and the server. With the server stopped, a tab tap must still show the refresh
 * header and then hide it again.
 */
package cn.peldarel.sweetcone.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.peldarel.adk.core.tabHost_new.app.FragmentTabHost;
import cn.peldarel.sweetcone.MainActivity;

import com.google.gson.JsonObject;
import com.hudongdianjing.liao.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import apphost.Host;

/** The chat list shows the server's chats with their time; deleting one removes it there too; a failed refresh ends. */
@RunWith(RobolectricTestRunner.class)
public class ChatListTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void listsTheServersChatsAndDeletesOne() throws Exception {
        host.data("im/send", "uId", "20001", "yUId", "30001", "mType", "1", "content", "晚上好");
        FragmentTabHost tabs = host.storedUser("30001").launch().reaches(MainActivity.class).findViewById(R.id.tab_host);
        ((ViewGroup) tabs.getTabWidget()).getChildAt(1).performClick();
        ListView list = tabs.getCurrentSpec().fragment.getView().findViewById(R.id.list);
        // A count of 2 is the header at position 0 plus one chat, so the chat is at position 1.
        assertTrue("the chat shows", host.runUntil(() -> list.getAdapter().getCount() == 2));
        ChatListItemView row = (ChatListItemView) list.getAdapter().getView(1, null, list);
        assertEquals("晚上好", ((TextView) row.findViewById(R.id.content)).getText().toString());
        JsonObject sent = host.data("im/chatlist", "uId", "30001").getAsJsonObject("chatList").getAsJsonArray("chat")
                .get(0).getAsJsonObject().getAsJsonObject("msgList").getAsJsonArray("msg").get(0).getAsJsonObject();
        // The server's time is in seconds; times 1000 gives milliseconds, formatted in the default
        // zone and locale as the row should show it.
        assertEquals("the message's time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                .format(new Date(sent.get("time").getAsLong() * 1000)), ((TextView) row.findViewById(R.id.time)).getText().toString());

        // The listener is called directly with the row and position 1, with no touch.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 1, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertTrue("the chat goes", host.runUntil(() -> list.getAdapter().getCount() == 1));
        // chatNum 0 shows the delete reached the server, not only the adapter.
        assertEquals(0, host.data("im/chatlist", "uId", "30001").getAsJsonObject("chatList").get("chatNum").getAsInt());

        // a refresh that cannot reach the server still ends
        View header = list.getAdapter().getView(0, null, list);
        host.server.stop();
        ((ViewGroup) tabs.getTabWidget()).getChildAt(1).performClick();
        // Visible right after the tap means the refresh started; the poll then waits for it to end
        // even though the request fails.
        assertEquals(View.VISIBLE, header.getVisibility());
        assertTrue("the refresh ends", host.runUntil(() -> header.getVisibility() == View.GONE));
    }
}
