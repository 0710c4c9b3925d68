/*
 * Runs a call with CallPeer as the rule. User 30001 first buys coins from the wallet, then user
 * 20001 rings and 30001 answers, which yields the call panel. Sending grid item 0 must lower the
 * server balance by 10, put a message with giftId 1 in 20001's view of the room, and show the gift
 * banner. Sending item 2 must instead open the charge dialog and leave the balance unchanged.
 */
package cn.peldarel.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.peldarel.chatroom.panel.ChatRoomPanel;

import com.google.gson.JsonElement;
import com.hudongdianjing.liao.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A gift sent in a call costs its price on the server and reaches the other side's messages,
 * with its banner; a gift dearer than the coins left opens the charge dialog instead.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {
    @Rule
    public final CallPeer call = new CallPeer("30001");

    /**
     * Reads the balance from the server by having 30001 view their own profile, with uId and yUId
     * the same.
     */
    private int coins() {
        return call.host.data("p/info", "uId", "30001", "yUId", "30001").getAsJsonObject("user")
                .getAsJsonObject("userBase").get("coinNum").getAsInt();
    }

    /**
     * Scans the room's messages as 20001 sees them; a message with mType 2 and giftId 1 counts as
     * the rose arriving.
     */
    private boolean hostGotRose(long zId) {
        for (JsonElement m : call.host.data("z/msg", "uId", "20001", "zId", String.valueOf(zId))
                .getAsJsonObject("msgList").getAsJsonArray("msg")) {
            if (m.getAsJsonObject().get("mType").getAsInt() == 2 && m.getAsJsonObject().get("giftId").getAsInt() == 1) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void giftCostsCoinsAndShowsOrAsksToCharge() throws Exception {
        call.buysCoinsFromTheWallet();
        long zId = call.ring("20001", "30001");
        ChatRoomPanel panel = call.answer("小雨", "20001", zId);
        // The balance is read after the call connects, so later differences count only the gifts.
        int before = coins();

        CallPeer.click(panel, R.id.sgift);
        GridView gifts = panel.findViewById(R.id.gift_list);
        // The gift is selected by position alone, with no row view passed.
        gifts.performItemClick(null, 0, 0);
        CallPeer.click(panel, R.id.gift_send);

        // For example, 600 before the send must become 590.
        assertTrue("the rose costs 10", call.host.runUntil(() -> coins() == before - 10));
        assertTrue("the host gets it", hostGotRose(zId));
        View banner = panel.findViewById(R.id.small_gift);
        TextView bannerText = panel.findViewById(R.id.msg_content);
        assertTrue("its banner shows", call.host.runUntil(() -> banner.getVisibility() == View.VISIBLE
                && bannerText.getText().toString().contains("玫瑰")));

        gifts.performItemClick(null, 2, 2);
        CallPeer.click(panel, R.id.gift_send);
        // The dialog is read right after the click, with no waiting.
        Dialog charge = ShadowDialog.getLatestDialog();
        assertTrue(charge.isShowing());
        assertEquals("金币不足，请先充值", ((TextView) charge.findViewById(R.id.content)).getText().toString());
        // A refused send leaves the balance where the first gift left it.
        assertEquals(before - 10, coins());
    }
}
