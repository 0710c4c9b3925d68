package cn.peldarel.chatroom;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.peldarel.adk.base.mananger.AccountManager;
import cn.peldarel.adk.base.mananger.UserSettingsManager;
import cn.peldarel.chatroom.panel.ChatRoomPanel;

import com.google.gson.JsonObject;
import com.hudongdianjing.liao.R;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.function.BooleanSupplier;

import apphost.Host;
import stubserver.StubServer;

/**
 * The call jobs' common ground: the server stand-in, a signed-in app user and the device host;
 * the other party is played through the server and a call engine of its own.
 */
class CallJobSupport {
    final StubServer server;
    final Host host = new Host();
    private RtcEngine peer;

    CallJobSupport(String uId) throws Exception {
        server = StubServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // the device's media decoder: the ring plays as a one-second sound
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        UserSettingsManager.getInstance().updateNewUid(uId);
        AccountManager.getInstance().setLogined(true);
        // status polling, as the app starts it for a signed-in user
        PollingService.startPolling(RuntimeEnvironment.getApplication());
    }

    void close() {
        host.close();
        if (peer != null) {
            peer.leaveChannel();
        }
        server.stop();
    }

    boolean waitFor(BooleanSupplier done) throws InterruptedException {
        return host.runUntil(done, 20000);
    }

    <T extends Activity> T open(Class<T> type) throws InterruptedException {
        assertTrue(type.getSimpleName() + " opens", waitFor(() -> type.isInstance(host.top())));
        return type.cast(host.top());
    }

    /** The other party calls the app's user; status polling brings the call in. */
    long ring(String caller, String callee) {
        JsonObject ready = server.call("z/ready", "uId", caller, "yUId", callee, "type", "0");
        assertTrue(ok(ready));
        return ready.getAsJsonObject("data").get("zId").getAsLong();
    }

    /** Answers once the caller shows, and lets the caller's engine join: the call connects. */
    ChatRoomPanel answer(String callerName, String caller, long zId) throws InterruptedException {
        AnswerCallActivity answer = open(AnswerCallActivity.class);
        assertTrue("the caller shows", waitFor(() -> host.texts().contains(callerName)));
        click(answer.getWindow().getDecorView(), R.id.accept);
        ChatRoomActivity room = open(ChatRoomActivity.class);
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
        assertTrue("the call connects", waitFor(() -> operation.getChildCount() > 0));
        return (ChatRoomPanel) operation.getChildAt(0);
    }

    void click(View parent, int id) {
        assertTrue(parent.findViewById(id).performClick());
    }

    static boolean ok(JsonObject answer) {
        return answer.get("errno").getAsInt() == 0;
    }

    JsonObject data(String path, String... kv) {
        return server.call(path, kv).getAsJsonObject("data");
    }

    int roomStatus(String uId, long zId) {
        return data("z/msg", "uId", uId, "zId", String.valueOf(zId)).getAsJsonObject("room").get("status").getAsInt();
    }
}
