package cn.peldarel.chatroom;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adk.base.mananger.AccountManager;
import cn.peldarel.adk.base.mananger.UserSettingsManager;
import cn.peldarel.chatroom.network.ChatRoomServerStatic;
import cn.peldarel.chatroom.panel.ChatRoomPanel;
import cn.peldarel.sweetcone.anchorlist.AnchorListStatic;
import cn.peldarel.sweetcone.anti.AntiServerStatic;
import cn.peldarel.sweetcone.mine.PersonalStatic;

import com.google.gson.JsonObject;
import com.hudongdianjing.liao.R;

import io.agora.openvcall.AGApplication;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The call jobs' common ground: the server stand-in, a signed-in app user, the call engine, and
 * PollingService run as Android runs a started service; the other party is played through the
 * server and an engine of its own.
 */
class CallJobSupport {
    /** The part of the start that calls need: the app context, image loader and call engine. */
    public static class App extends BaseApplication {
        @Override
        public void onCreate() {
            initBase();
            initImageLoader(this);
            AGApplication.initWorkerThread(getApplicationContext());
        }
    }

    /** One server for all call tests, so that room ids (which the app remembers) never repeat. */
    private static StubServer shared;
    final StubServer server;
    final Application app = RuntimeEnvironment.getApplication();
    private final String uId;
    long zId;
    private ServiceController<PollingService> service;
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private RtcEngine peer;

    CallJobSupport(String uId) throws Exception {
        if (shared == null) {
            shared = StubServer.start(0);
        }
        server = shared;
        this.uId = uId;
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        new ChatRoomServerStatic();
        new AnchorListStatic();
        new PersonalStatic();
        new AntiServerStatic();
        // the device's media decoder: the ring plays as a one-second sound
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        UserSettingsManager.getInstance().updateNewUid(uId);
        AccountManager.getInstance().setLogined(true);
    }

    void close() {
        for (ActivityController<?> screen : screens) {
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        if (service != null) {
            service.destroy();
        }
        if (peer != null) {
            peer.leaveChannel();
        }
        AGApplication.getWorkerThread().getRtcEngine().leaveChannel();
        server.call("z/over", "uId", uId, "zId", String.valueOf(zId));
    }

    /**
     * Runs the main looper (100 ms a step), hands started-service intents to PollingService and
     * destroys the screens that finished, as Android does.
     */
    boolean waitFor(BooleanSupplier done) throws InterruptedException {
        return waitFor(400, done);
    }

    boolean waitFor(int steps, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            for (ActivityController<?> screen : screens) {
                if (screen.get().isFinishing() && !screen.get().isDestroyed()) {
                    screen.pause().stop().destroy();
                }
            }
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                if (service == null) {
                    service = Robolectric.buildService(PollingService.class).create();
                }
                service.get().onStartCommand(intent, 0, i);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    <T extends Activity> T open(Class<T> type) throws InterruptedException {
        final Intent[] started = new Intent[1];
        assertTrue(type.getSimpleName() + " opens", waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(type.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        }));
        ActivityController<T> screen = Robolectric.buildActivity(type, started[0]).setup();
        screens.add(screen);
        return screen.get();
    }

    /** The other party calls the app's user; status polling (started as the app starts it) brings the call in. */
    long ring(String caller, String callee) {
        JsonObject ready = server.call("z/ready", "uId", caller, "yUId", callee, "type", "0");
        assertTrue(ok(ready));
        PollingService.startPolling(app);
        zId = ready.getAsJsonObject("data").get("zId").getAsLong();
        return zId;
    }

    /** Accepts an incoming call and lets the caller's engine join: the call connects. */
    ChatRoomPanel answer(AnswerCallActivity answer, String caller, long zId) throws InterruptedException {
        answer.findViewById(R.id.accept).performClick();
        ChatRoomActivity room = open(ChatRoomActivity.class);
        peerJoins(zId, Integer.parseInt(caller));
        return connected(room);
    }

    void peerJoins(long zId, int uid) {
        peer = RtcEngine.create(app, app.getString(R.string.agora_app_id), new IRtcEngineEventHandler() {
        });
        peer.enableVideo();
        peer.joinChannel(null, String.valueOf(zId), "", uid);
    }

    ChatRoomPanel connected(ChatRoomActivity room) throws InterruptedException {
        ViewGroup operation = room.findViewById(R.id.operation_layout);
        assertTrue("the call connects", waitFor(() -> operation.getChildCount() > 0));
        ChatRoomPanel panel = (ChatRoomPanel) operation.getChildAt(0);
        assertNotNull(panel);
        return panel;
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
