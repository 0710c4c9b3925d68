package cn.peldarel.sweetcone.mine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import cn.peldarel.adk.base.mananger.AccountManager;
import cn.peldarel.adk.base.mananger.UserSettingsManager;
import cn.peldarel.sweetcone.sync.SyncService;
import cn.peldarel.sweetcone.sync.SysInitCache;
import cn.peldarel.sweetcone.sync.data.SysInitData;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The jobs of a signed-in account's screens: the server stand-in reached as the HTTP proxy, and
 * the user signed in with the profile and settings the server gives it.
 */
public class AccountJobs {
    public final StubServer server;

    public AccountJobs() throws Exception {
        server = StubServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    /** Signs in as uId; sync/status and sys/init bring the user's profile and the settings. */
    public AccountJobs signIn(String uId) throws InterruptedException {
        UserSettingsManager.getInstance().updateNewUid(uId);
        AccountManager.getInstance().setLogined(true);
        AccountManager.getInstance().setUser(null);
        AccountManager.getInstance().requestSyncStatus();
        assertTrue("the profile arrives", waitFor(() -> AccountManager.getInstance().getUser2() != null));
        SysInitData before = SysInitCache.getInstance().getData();
        SyncService.startSync(RuntimeEnvironment.getApplication());
        Robolectric.buildService(SyncService.class).create().startCommand(0, 1);
        assertTrue("sys/init arrives", waitFor(() -> SysInitCache.getInstance().getData() != before));
        return this;
    }

    /** The data of a server answer, asked as the given user. */
    public JsonObject data(String path, String uId, String... kv) {
        String[] all = new String[kv.length + 2];
        all[0] = "uId";
        all[1] = uId;
        System.arraycopy(kv, 0, all, 2, kv.length);
        JsonObject answer = server.call(path, all);
        assertTrue(answer.toString(), answer.get("errno").getAsInt() == 0);
        return answer.getAsJsonObject("data");
    }

    /** Hosts a fragment in a plain activity, as a tab of the main screen does. */
    public static <T extends Fragment> T show(T fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** What a gallery answers: the picked picture, a small PNG file. */
    public static Intent picked(String name) throws Exception {
        File file = new File(System.getProperty("java.io.tmpdir"), name + ".png");
        BufferedImage image = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
        image.setRGB(1, 1, 0xff3366);
        javax.imageio.ImageIO.write(image, "png", file);
        return new Intent().setData(Uri.fromFile(file));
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
