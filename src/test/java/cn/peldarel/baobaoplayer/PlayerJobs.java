package cn.peldarel.baobaoplayer;

import android.media.MediaFormat;
import android.os.Looper;

import cn.peldarel.adk.base.mananger.AccountManager;
import cn.peldarel.adk.base.mananger.UserSettingsManager;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the player's job tests share: the server stand-in as the HTTP proxy, a signed-in user, and
 * codecs and clips for Robolectric's media shadows (which pass the bytes through).
 */
public class PlayerJobs {

    public static final String UID = "30001";

    public static StubServer start() throws Exception {
        StubServer server = StubServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // what BBApplication's start does for the player
        ActivityRouter.getInstance().setContext(RuntimeEnvironment.getApplication());
        Class.forName("cn.peldarel.sweetcone.mine.PersonalStatic");
        UserSettingsManager.getInstance().updateNewUid(UID);
        AccountManager.getInstance().setLogined(true);
        ShadowMediaCodec.CodecConfig copy = new ShadowMediaCodec.CodecConfig(4096, 4096,
                (in, out) -> out.put(in));
        ShadowMediaCodec.addDecoder("video/avc", copy);
        ShadowMediaCodec.addEncoder("video/avc", copy);
        return server;
    }

    /** A clip of 250000 bytes of H.264 (three upload blocks) as the media shadows read it. */
    public static File clip(String name) {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getPath()),
                MediaFormat.createVideoFormat("video/avc", 480, 640), new byte[250000]);
        return file;
    }

    /** Runs the main looper (and lets the app's threads work) until done holds, at most 20 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        boolean ok;
        while (!(ok = done.getAsBoolean()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(ok);
    }
}
