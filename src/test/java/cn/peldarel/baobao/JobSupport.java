package cn.peldarel.baobao;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.peldarel.adk.base.mananger.AccountManager;
import cn.peldarel.adk.base.mananger.UserSettingsManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The baobao jobs' common ground: the server stand-in reached as the HTTP proxy, a signed-in user.
 */
public class JobSupport {
    public final StubServer server;

    public JobSupport() throws Exception {
        server = StubServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    public JobSupport signIn(String uId) {
        UserSettingsManager.getInstance().updateNewUid(uId);
        AccountManager.getInstance().setLogined(true);
        return this;
    }

    /** Runs the main looper until done holds (10 s at most); background work goes on meanwhile. */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    public void close() {
        server.stop();
    }
}
