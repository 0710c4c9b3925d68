/*
 * Plays host 20001 in an answered call with caller 30001 and checks each panel button against the
 * server. Follow must change both p/info's isFollow and the panel's own status. Mute relabels its
 * button, the top list lists one gift sender, and a confirmed report finishes the room with a
 * toast. The caller gets coins through pay/new and pay/result before ringing.
 */
package cn.peldarel.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import cn.peldarel.chatroom.panel.ChatRoomPanel;

import com.hudongdianjing.liao.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The host's in-call panel follows and unfollows, mutes, shows the monthly top list and reports. */
@RunWith(RobolectricTestRunner.class)
public class InCallPanelTest {
    @Rule
    public final CallPeer call = new CallPeer("20001");

    /**
     * The follow flag p/info gives for 30001 when asked as 20001, as 1 or 0.
     */
    private int follows() {
        return call.host.data("p/info", "uId", "20001", "yUId", "30001").getAsJsonObject("user")
                .getAsJsonObject("userFollow").get("isFollow").getAsInt();
    }

    @Test
    public void panelFollowsMutesShowsTopListAndReports() throws Exception {
        // the caller buys coins on a device of its own, Alipay answering paid
        String order = call.host.data("pay/new", "uId", "30001", "pType", "2", "itemId", "1").get("orderId").getAsString();
        // The orderId from pay/new is passed back so pay/result settles that same order.
        call.host.data("pay/result", "uId", "30001", "pType", "2", "orderId", order, "pResult", "1");
        // ring returns the room id that z/sgift needs later.
        long zId = call.ring("30001", "20001");
        ChatRoomPanel panel = call.answer("路人甲", "30001", zId);
        // Kept so the report step can wait on isFinishing.
        ChatRoomActivity room = (ChatRoomActivity) panel.getContext();

        CallPeer.click(panel, R.id.follow);
        // Server flag and panel status must both agree, so a panel that only changes locally
        // fails.
        assertTrue("followed", call.host.runUntil(() -> follows() == 1 && panel.getFollowStatus() == 1));
        CallPeer.click(panel, R.id.follow);
        assertTrue("unfollowed", call.host.runUntil(() -> follows() == 0 && panel.getFollowStatus() == 0));

        CallPeer.click(panel, R.id.mute);
        assertEquals("开麦", ((TextView) panel.findViewById(R.id.mute).findViewById(R.id.text)).getText().toString());

        // One gift of one item makes exactly one donor, matching the list count of 1.
        call.host.data("z/sgift", "uId", "30001", "zId", String.valueOf(zId), "giftId", "1", "giftNum", "1");
        CallPeer.click(panel, R.id.monthlytoplist);
        assertTrue("the top list shows the donor", call.host.runUntil(() -> {
            // On early polls the dialog or its list may be missing, so null counts as not yet.
            Dialog top = ShadowDialog.getLatestDialog();
            ListView list = top == null ? null : top.findViewById(R.id.toplist);
            return list != null && top.isShowing() && list.getAdapter().getCount() == 1;
        }));

        CallPeer.click(panel, R.id.report);
        // The report opens a confirm dialog, and its ok is found through the dialog window's decor
        // view.
        CallPeer.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.ok);
        assertTrue("the server takes the report", call.host.runUntil(room::isFinishing));
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }
}
