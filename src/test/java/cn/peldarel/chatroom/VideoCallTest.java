/*
 * Takes user 30001 from the anchor list to a connected call with host 20001. The first video tap,
 * without coins, leads to the mall, where coins are bought; the second tap opens ChatRoomActivity.
 * The test plays the host through z/accept and peerJoins. It checks room status 1, 2 and 5 as the
 * call rings, talks and is hung up.
 */
package cn.peldarel.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.peldarel.adk.base.mananger.AccountManager;
import cn.peldarel.chatroom.panel.ChatRoomPanel;
import cn.peldarel.sweetcone.anchorlist.fragment.AnchorDetailsActivity;
import cn.peldarel.sweetcone.data.AgrCallParam;

import com.hudongdianjing.liao.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * From the anchor list, a call on anchor details (ChatRoomEntry, z/ready) without coins leads
 * to the mall; with coins bought it reaches the room, connects when the host accepts and joins,
 * counts the talk time, and hanging up ends the room on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {
    @Rule
    public final CallPeer call = new CallPeer("30001");

    @Test
    public void callConnectsAndHangUpEndsTheRoom() throws Exception {
        call.tap("小雨");
        AnchorDetailsActivity details = call.host.reaches(AnchorDetailsActivity.class);
        call.host.shows("甜筒ID：20001");
        CallPeer.click(details.getWindow().getDecorView(), R.id.video_chat);
        call.tap("去充值");
        call.buysSixtyCoins();
        call.host.reaches(AnchorDetailsActivity.class);
        // The second tap waits until the account manager shows 600, so it is not made against the
        // old empty balance.
        assertTrue("the app learns the coins", call.host.runUntil(
                () -> AccountManager.getInstance().getUser().userBase.coinNum == 600));
        CallPeer.click(details.getWindow().getDecorView(), R.id.video_chat);

        ChatRoomActivity room = call.host.reaches(ChatRoomActivity.class);
        // The room id comes from the AgrCallParam the activity was started with, under agrparam.
        long zId = ((AgrCallParam) room.getIntent().getSerializableExtra("agrparam")).zId;
        assertTrue("the call rings", call.host.runUntil(() -> room.findViewById(R.id.cancel).isShown()));
        assertEquals(1, call.roomStatus("20001", zId));

        // The host's side is faked: z/accept as 20001, then peerJoins with the same room and the
        // host's number.
        call.host.data("z/accept", "uId", "20001", "zId", String.valueOf(zId));
        call.peerJoins(zId, 20001);
        ChatRoomPanel panel = call.connected(room);
        TextView time = panel.findViewById(R.id.time);
        // A plain string order works because both sides are zero-padded mm:ss, so it passes from
        // 00:02 on.
        assertTrue("the timer shows the talk time", call.host.runUntil(() -> time.getText().toString().compareTo("00:01") > 0));
        assertFalse("the call stays up", room.isFinishing());
        assertEquals(2, call.roomStatus("20001", zId));

        CallPeer.click(panel, R.id.close);

        // Finishing is checked at once, while the server's status 5 is polled.
        assertTrue(room.isFinishing());
        assertTrue("the server ends the room", call.host.runUntil(() -> call.roomStatus("20001", zId) == 5));
    }
}
