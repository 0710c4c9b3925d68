package cn.peldarel.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import cn.peldarel.chatroom.panel.ChatRoomPanel;
import cn.peldarel.chatroom.status.OnlineStatus;

import com.hudongdianjing.liao.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J25: the host's in-call panel follows and unfollows, mutes, shows the monthly top list and reports. */
@RunWith(RobolectricTestRunner.class)
public class InCallPanelJobTest {
    private CallJobSupport call;

    @Before
    public void setUp() throws Exception {
        call = new CallJobSupport("20001");
    }

    @After
    public void tearDown() {
        call.close();
    }

    private int follows() {
        return call.data("p/info", "uId", "20001", "yUId", "30001").getAsJsonObject("user")
                .getAsJsonObject("userFollow").get("isFollow").getAsInt();
    }

    @Test
    public void panelFollowsMutesShowsTopListAndReports() throws Exception {
        OnlineStatus.getInstance().setStatus(OnlineStatus.STATUS_ONLINE);
        long zId = call.ring("30001", "20001");
        ChatRoomPanel panel = call.answer("路人甲", "30001", zId);
        ChatRoomActivity room = (ChatRoomActivity) panel.getContext();

        call.click(panel, R.id.follow);
        assertTrue("followed", call.waitFor(() -> follows() == 1 && panel.getFollowStatus() == 1));
        call.click(panel, R.id.follow);
        assertTrue("unfollowed", call.waitFor(() -> follows() == 0 && panel.getFollowStatus() == 0));

        call.click(panel, R.id.mute);
        assertEquals("开麦", ((TextView) panel.findViewById(R.id.mute).findViewById(R.id.text)).getText().toString());

        assertTrue(CallJobSupport.ok(call.server.call("z/sgift", "uId", "30001", "zId", String.valueOf(zId),
                "giftId", "1", "giftNum", "1")));
        call.click(panel, R.id.monthlytoplist);
        assertTrue("the top list shows the donor", call.waitFor(() -> {
            Dialog top = ShadowDialog.getLatestDialog();
            ListView list = top == null ? null : top.findViewById(R.id.toplist);
            return list != null && top.isShowing() && list.getAdapter().getCount() == 1;
        }));

        call.click(panel, R.id.report);
        call.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.ok);
        assertTrue("the server takes the report", call.waitFor(room::isFinishing));
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }
}
