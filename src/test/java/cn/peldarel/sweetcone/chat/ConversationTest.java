/*
 * Drives a private chat between 30001 and 20001 from the chat tab. The history shows the received
 * text, and a paid send without coins leads through a dialog to the mall. After an Alipay
 * purchase, text and a picture are sent. The shows helper finds a ChatMsgData by type, side and
 * content, and coins reads the balance from sync/status, so each step is checked on screen and on
 * the server.
 */
package cn.peldarel.sweetcone.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.peldarel.adk.base.mananger.AccountManager;
import cn.peldarel.adk.core.tabHost_new.app.FragmentTabHost;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.sweetcone.MainActivity;
import cn.peldarel.sweetcone.chat.chatmsg.ChatMsgActivity;
import cn.peldarel.sweetcone.data.ChatMsgData;
import cn.peldarel.sweetcone.mall.MallActivity;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hudongdianjing.liao.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import apphost.Host;

/**
 * A conversation shows the history; without coins a paid message leads to the mall, and once
 * coins are bought it sends text and an uploaded picture and shows the other side's reply.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationTest {
    @Rule
    public final Host host = new Host();

    /**
     * True when any adapter item is a ChatMsgData with the given mType and isSelf; null content
     * matches any content, as for the picture.
     */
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

    /**
     * The server's balance from sync/status, not the app's copy.
     */
    private int coins() {
        return host.data("sync/status", "uId", "30001").getAsJsonObject("user").getAsJsonObject("userBase").get("coinNum").getAsInt();
    }

    @Test
    public void sendsTextAndPictureAndShowsTheReply() throws Exception {
        host.data("im/send", "uId", "20001", "yUId", "30001", "mType", "1", "content", "在吗");
        FragmentTabHost tabs = host.storedUser("30001").launch().reaches(MainActivity.class).findViewById(R.id.tab_host);
        ((ViewGroup) tabs.getTabWidget()).getChildAt(1).performClick();
        ListView rows = tabs.getCurrentSpec().fragment.getView().findViewById(R.id.list);
        assertTrue(host.runUntil(() -> rows.getAdapter().getCount() == 2));
        // Position 1 skips the list header, and a null view is enough for the item click.
        rows.performItemClick(null, 1, 1);
        ChatMsgActivity chat = host.reaches(ChatMsgActivity.class);
        ListView list = chat.findViewById(R.id.list);
        assertTrue("the history shows", host.runUntil(() -> shows(list, 1, 0, "在吗")));

        // a message in a started chat costs a coin; the user has none and is sent to the mall
        ((EditText) chat.findViewById(R.id.edit_text)).setText("你好");
        // performClick is true only if the button has a listener, so an unwired send button fails
        // here.
        assertTrue(chat.findViewById(R.id.sendmsg).performClick());
        Host.dialogWith("发私信需要1金币/条,你的金币数不够").findViewById(R.id.ok).performClick();
        MallActivity mall = host.reaches(MallActivity.class);
        ListView items = mall.findViewById(R.id.itemlist);
        assertTrue("the items show", host.runUntil(() -> items.getAdapter() != null && items.getAdapter().getCount() > 1));
        // Gathered before paying so the payment's answer is caught.
        List<ResponsedMessage<?>> paid = Host.answers(1033001);
        // The payment answer is set before the item tap that starts the payment.
        PayTask.answerWith("9000");
        // Position 1 is why more than one item was awaited above.
        items.performItemClick(null, 1, 0);
        assertTrue("Alipay answers paid", host.runUntil(() -> !paid.isEmpty()));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // 600 is the server balance after one purchase from none.
        assertEquals(600, coins());
        mall.onBackPressed();
        // The second send waits for the chat to be on top and for the app's own balance to be
        // above zero, so it does not meet the old empty balance.
        assertTrue("the app learns of the coins", host.runUntil(() -> host.top() == chat
                && AccountManager.getInstance().getUser().userBase.coinNum > 0));

        // The text is still in the edit field from the refused try, so this tap sends 你好.
        assertTrue(chat.findViewById(R.id.sendmsg).performClick());
        assertTrue("the text is sent", host.runUntil(() -> shows(list, 1, 1, "你好")));

        // The gallery pick is set before the picture button so the chosen file is ready when the
        // app asks.
        host.gallery(Host.picked("chat"));
        chat.findViewById(R.id.open_more).performClick();
        assertTrue(chat.findViewById(R.id.tp).performClick());
        assertTrue("the picture is sent", host.runUntil(() -> shows(list, 2, 1, null)));
        // The two sends took 20 off the 600.
        assertEquals("each message cost a coin", 580, coins());

        host.data("im/send", "uId", "20001", "yUId", "30001", "mType", "1", "content", "收到");
        assertTrue("the reply shows", host.runUntil(() -> shows(list, 1, 0, "收到")));
        JsonArray stored = host.data("im/chatmsglist", "uId", "20001", "yUId", "30001")
                .getAsJsonObject("chat").getAsJsonObject("msgList").getAsJsonArray("msg");
        // Index 2 is the third stored message: 在吗, 你好, then the picture, with the reply after it.
        JsonObject picture = stored.get(2).getAsJsonObject();
        assertEquals(2, picture.get("mType").getAsInt());
        // The stored content is the upload's address on the media server, not the local file.
        assertTrue(picture.get("content").getAsString().startsWith("http://media.app.example/s/file/"));
    }
}
