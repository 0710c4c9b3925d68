package cn.peldarel.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hudongdianjing.liao.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J3: status polling opens the incoming call for this user, and rejecting it tells the server. */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallJobTest {
    private CallJobSupport call;

    @Before
    public void setUp() throws Exception {
        call = new CallJobSupport("30001");
    }

    @After
    public void tearDown() {
        call.close();
    }

    @Test
    public void pollingOpensTheCallAndRejectEndsIt() throws Exception {
        long zId = call.ring("20001", "30001");
        AnswerCallActivity screen = call.open(AnswerCallActivity.class);
        assertTrue("the caller shows", call.waitFor(() -> call.host.texts().contains("小雨")));
        assertEquals(1, call.roomStatus("20001", zId));

        call.click(screen.getWindow().getDecorView(), R.id.reject);

        assertTrue("the server hears the reject", call.waitFor(() -> call.roomStatus("20001", zId) == 4));
        assertTrue(screen.isFinishing());
    }
}
