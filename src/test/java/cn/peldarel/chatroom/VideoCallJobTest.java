package cn.peldarel.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.peldarel.chatroom.panel.ChatRoomPanel;
import cn.peldarel.sweetcone.anchorlist.fragment.AnchorDetailsActivity;
import cn.peldarel.sweetcone.data.AgrCallParam;

import com.hudongdianjing.liao.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J24: a call from anchor details (ChatRoomEntry, z/ready) reaches the room, connects when the
 * host accepts and joins, and hanging up ends the room on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCallJobTest {
    @Rule
    public final CallJobSupport call = new CallJobSupport("30001");

    @Test
    public void callConnectsAndHangUpEndsTheRoom() throws Exception {
        AnchorDetailsActivity.startWithUid(RuntimeEnvironment.getApplication(), "20001");
        AnchorDetailsActivity details = call.host.reaches(AnchorDetailsActivity.class);
        call.host.shows("小雨");
        CallJobSupport.click(details.getWindow().getDecorView(), R.id.video_chat);

        ChatRoomActivity room = call.host.reaches(ChatRoomActivity.class);
        long zId = ((AgrCallParam) room.getIntent().getSerializableExtra("agrparam")).zId;
        assertTrue("the call rings", call.host.runUntil(() -> room.findViewById(R.id.cancel).isShown()));
        assertEquals(1, call.roomStatus("20001", zId));

        call.host.data("z/accept", "uId", "20001", "zId", String.valueOf(zId));
        call.peerJoins(zId, 20001);
        ChatRoomPanel panel = call.connected(room);
        call.host.run(1000);
        assertFalse("the call stays up", room.isFinishing());
        assertEquals(2, call.roomStatus("20001", zId));

        CallJobSupport.click(panel, R.id.close);

        assertTrue(room.isFinishing());
        assertTrue("the server ends the room", call.host.runUntil(() -> call.roomStatus("20001", zId) == 5));
    }
}
