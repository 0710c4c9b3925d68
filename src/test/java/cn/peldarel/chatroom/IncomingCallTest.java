/*
 * Has 20001 ring 30001, the rule's user, and waits for the answer screen with the caller's name.
 * It rejects from that screen, then checks that the server's room status goes from 1 to 4 and that
 * the screen finishes.
 */
package cn.peldarel.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hudongdianjing.liao.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Status polling opens the incoming call for this user, and rejecting it tells the server. */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {
    @Rule
    public final CallPeer call = new CallPeer("30001");

    @Test
    public void pollingOpensTheCallAndRejectEndsIt() throws Exception {
        long zId = call.ring("20001", "30001");
        AnswerCallActivity screen = call.host.reaches(AnswerCallActivity.class);
        call.host.shows("小雨");
        // Status 1 is the ringing room before any answer.
        assertEquals(1, call.roomStatus("20001", zId));

        CallPeer.click(screen.getWindow().getDecorView(), R.id.reject);

        assertTrue("the server hears the reject", call.host.runUntil(() -> call.roomStatus("20001", zId) == 4));
        assertTrue(screen.isFinishing());
    }
}
