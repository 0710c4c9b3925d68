package cn.peldarel.chatroom;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import cn.peldarel.chatroom.panel.ChatRoomPanel;

import com.hudongdianjing.liao.R;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import apphost.Host;

/**
 * The call jobs' other party, played through the server and a call engine of its own, with the
 * app's user signed in on the host; a test holds it as a rule.
 */
class CallJobSupport extends ExternalResource {
    final Host host = new Host();
    private final String uId;
    private RtcEngine peer;

    CallJobSupport(String uId) {
        this.uId = uId;
    }

    @Override
    protected void before() throws InterruptedException {
        // the device's media decoder: the ring plays as a one-second sound
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        host.signIn(uId);
    }

    @Override
    protected void after() {
        host.close();
        if (peer != null) {
            peer.leaveChannel();
        }
    }

    /** The other party calls the app's user; status polling brings the call in. */
    long ring(String caller, String callee) {
        return host.data("z/ready", "uId", caller, "yUId", callee, "type", "0").get("zId").getAsLong();
    }

    /** Answers once the caller shows, and lets the caller's engine join: the call connects. */
    ChatRoomPanel answer(String callerName, String caller, long zId) throws InterruptedException {
        AnswerCallActivity answer = host.reaches(AnswerCallActivity.class);
        host.shows(callerName);
        click(answer.getWindow().getDecorView(), R.id.accept);
        ChatRoomActivity room = host.reaches(ChatRoomActivity.class);
        peerJoins(zId, Integer.parseInt(caller));
        return connected(room);
    }

    void peerJoins(long zId, int uid) {
        peer = RtcEngine.create(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getString(R.string.agora_app_id), new IRtcEngineEventHandler() {
        });
        peer.enableVideo();
        peer.joinChannel(null, String.valueOf(zId), "", uid);
    }

    ChatRoomPanel connected(ChatRoomActivity room) throws InterruptedException {
        ViewGroup operation = room.findViewById(R.id.operation_layout);
        assertTrue("the call connects", host.runUntil(() -> operation.getChildCount() > 0));
        return (ChatRoomPanel) operation.getChildAt(0);
    }

    static void click(View parent, int id) {
        assertTrue(parent.findViewById(id).performClick());
    }

    int roomStatus(String uId, long zId) {
        return host.data("z/msg", "uId", uId, "zId", String.valueOf(zId)).getAsJsonObject("room").get("status").getAsInt();
    }
}
