package cn.peldarel.sweetcone.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.peldarel.sweetcone.chat.chatmsg.ChatMsgActivity;
import cn.peldarel.sweetcone.data.ChatMsgData;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hudongdianjing.liao.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import apphost.Host;

/** J18: a conversation sends text and an uploaded picture and shows the other side's reply. */
@RunWith(RobolectricTestRunner.class)
public class ConversationJobTest {
    @Rule
    public final Host host = new Host();

    private static boolean shows(ListView list, int mType, int isSelf, String content) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof ChatMsgData && ((ChatMsgData) item).mType == mType && ((ChatMsgData) item).isSelf == isSelf
                    && (content == null || content.equals(((ChatMsgData) item).content))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void sendsTextAndPictureAndShowsTheReply() throws Exception {
        host.signIn("30001");
        host.data("im/send", "uId", "20001", "yUId", "30001", "mType", "1", "content", "在吗");
        ChatListFragment chats = Host.show(new ChatListFragment());
        ListView rows = chats.getView().findViewById(R.id.list);
        assertTrue(Host.waitFor(() -> rows.getAdapter().getCount() == 2));
        rows.performItemClick(null, 1, 1);
        Intent open = shadowOf(chats.getActivity()).getNextStartedActivity();
        ChatMsgActivity chat = Robolectric.buildActivity(ChatMsgActivity.class, open).setup().get();
        ListView list = chat.findViewById(R.id.list);
        assertTrue("the history shows", Host.waitFor(() -> shows(list, 1, 0, "在吗")));

        ((EditText) chat.findViewById(R.id.edit_text)).setText("你好");
        assertTrue(chat.findViewById(R.id.sendmsg).performClick());
        assertTrue("the text is sent", Host.waitFor(() -> shows(list, 1, 1, "你好")));

        chat.findViewById(R.id.open_more).performClick();
        assertTrue(chat.findViewById(R.id.tp).performClick());
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, Host.picked("chat"));
        assertTrue("the picture is sent", Host.waitFor(() -> shows(list, 2, 1, null)));

        host.data("im/send", "uId", "20001", "yUId", "30001", "mType", "1", "content", "收到");
        assertTrue("the reply shows", Host.waitFor(() -> shows(list, 1, 0, "收到")));
        JsonArray stored = host.data("im/chatmsglist", "uId", "20001", "yUId", "30001")
                .getAsJsonObject("chat").getAsJsonObject("msgList").getAsJsonArray("msg");
        JsonObject picture = stored.get(2).getAsJsonObject();
        assertEquals(2, picture.get("mType").getAsInt());
        assertTrue(picture.get("content").getAsString().startsWith("http://media.app.example/s/file/"));
    }
}
