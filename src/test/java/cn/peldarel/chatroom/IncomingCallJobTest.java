package cn.peldarel.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.hudongdianjing.liao.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J3: status polling opens the incoming call for this user, and rejecting it tells the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CallJobSupport.App.class)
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
        TextView name = screen.findViewById(R.id.name);
        assertTrue("the caller shows", call.waitFor(() -> "小雨".equals(name.getText().toString())));
        assertEquals(1, call.roomStatus("20001", zId));

        call.click(screen.getWindow().getDecorView(), R.id.reject);

        assertTrue("the server hears the reject", call.waitFor(() -> call.roomStatus("20001", zId) == 4));
        assertTrue(screen.isFinishing());
    }
}
