package cn.peldarel.sweetcone.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.hudongdianjing.liao.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import apphost.Host;

/** J17: the chat list shows the server's chats; deleting one removes it there too. */
@RunWith(RobolectricTestRunner.class)
public class ChatListJobTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void listsTheServersChatsAndDeletesOne() throws Exception {
        host.signIn("30001");
        host.data("im/send", "uId", "20001", "yUId", "30001", "mType", "1", "content", "晚上好");
        ChatListFragment fragment = Host.show(new ChatListFragment());
        ListView list = fragment.getView().findViewById(R.id.list);
        assertTrue("the chat shows", Host.waitFor(() -> list.getAdapter().getCount() == 2));
        ChatListItemView row = (ChatListItemView) list.getAdapter().getView(1, null, list);
        assertEquals("晚上好", ((TextView) row.findViewById(R.id.content)).getText().toString());

        list.getOnItemLongClickListener().onItemLongClick(list, row, 1, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertTrue("the chat goes", Host.waitFor(() -> list.getAdapter().getCount() == 1));
        assertEquals(0, host.data("im/chatlist", "uId", "30001").getAsJsonObject("chatList").get("chatNum").getAsInt());
    }
}
