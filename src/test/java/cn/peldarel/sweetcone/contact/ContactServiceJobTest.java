package cn.peldarel.sweetcone.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.peldarel.sweetcone.data.ChatMsgData;
import cn.peldarel.sweetcone.mine.MineFragment;

import com.hudongdianjing.liao.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apphost.Host;

/** J21: the contact service chat, opened from the me tab, sends and shows messages. */
@RunWith(RobolectricTestRunner.class)
public class ContactServiceJobTest {
    @Rule
    public final Host host = new Host();

    private static boolean shows(ListView list, int isSelf, String content) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof ChatMsgData && ((ChatMsgData) item).isSelf == isSelf && content.equals(((ChatMsgData) item).content)) {
                list.getAdapter().getView(i, null, list);
                return true;
            }
        }
        return false;
    }

    @Test
    public void sendsAndShowsMessages() throws Exception {
        host.signIn("30001");
        MineFragment me = Host.show(new MineFragment());
        assertTrue(me.getView().findViewById(R.id.contact_service).performClick());
        Intent open = shadowOf(me.getActivity()).getNextStartedActivity();
        ContactServiceActivity service = Robolectric.buildActivity(ContactServiceActivity.class, open).setup().get();
        ListView list = service.findViewById(R.id.list);

        ((EditText) service.findViewById(R.id.edit_text)).setText("怎么充值？");
        assertTrue(service.findViewById(R.id.sendmsg).performClick());
        assertTrue("the question shows", Host.waitFor(() -> shows(list, 1, "怎么充值？")));

        host.data("im/send", "uId", "10000", "yUId", "30001", "mType", "1", "content", "在钱包里点充值");
        assertTrue("the answer shows", Host.waitFor(() -> shows(list, 0, "在钱包里点充值")));
        assertEquals(2, host.data("im/chatmsglist", "uId", "10000", "yUId", "30001")
                .getAsJsonObject("chat").getAsJsonObject("msgList").get("msgNum").getAsInt());
    }
}
