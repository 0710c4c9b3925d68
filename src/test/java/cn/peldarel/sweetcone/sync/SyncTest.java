package cn.peldarel.sweetcone.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import cn.peldarel.adk.base.mananger.UserSettingsManager;
import cn.peldarel.adk.core.config.ConfigManager;
import cn.peldarel.adk.core.connection.LongConnectionManager;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.message.CustomResponsedMessage;
import cn.peldarel.baobao.share.ShareStore;
import cn.peldarel.sweetcone.MainActivity;
import cn.peldarel.sweetcone.login.LoginActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apphost.Host;

/** Sys/init is applied (hosts, limits; the store referrer GooglePlayReceiver kept); invalidation logs out. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    @Rule
    public final Host host = new Host();

    @Before
    public void setUp() throws Exception {
        // Host's constructor, run at field setup, clears the uid; this runs after it, so the
        // stored user survives into the test.
        host.storedUser("30001");
    }

    @Test
    public void sysInitIsAppliedAndTheReferrerConsumed() throws Exception {
        // the install referrer that GooglePlayReceiver keeps waits for the first sync that succeeds
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName()).putExtra("referrer", "utm_source=ad"));
        // waitFor only turns the main looper; nothing has been launched yet, so there is no
        // activity to bring up.
        assertTrue(Host.waitFor(() -> "utm_source=ad".equals(ConfigManager.getString("google_play_referrer", ""))));

        host.launch().reaches(MainActivity.class);
        // appConfig is checked first because the cache stays empty until the sync answer arrives.
        assertTrue(host.runUntil(() -> SysInitCache.getInstance().getData().appConfig != null && "http://m.app.example/donate?"
                .equals(SysInitCache.getInstance().getData().appConfig.donateListUrl)));
        assertEquals(5000L, ConfigManager.getLong("app_polling_time", 0));
        assertEquals(2000L, ConfigManager.getLong("chatroom_polling_time", 0));
        assertEquals(3, SysInitCache.getInstance().getData().appConfig.freeChatNum);
        assertEquals("http://m.app.example/share?uId=30001", ShareStore.sysInitData.url);
        // An empty string means the referrer was consumed by the successful sync, not merely never
        // stored.
        assertEquals("", ConfigManager.getString("google_play_referrer", ""));
        // the hosts to fall back on name the server, with plain error limits
        String server = ConfigManager.getString(LongConnectionManager.KEY_API_HOST);
        assertTrue(server, server.endsWith(":" + host.server.port() + "/"));
        assertEquals(server, ConfigManager.getString(LongConnectionManager.KEY_MEDIA_BACKUP_HOST));
        assertEquals(10, ConfigManager.getInt(LongConnectionManager.KEY_API_ERROR_LIMIT));
        assertEquals(10, ConfigManager.getInt(LongConnectionManager.KEY_MEDIA_SWITCH_LIMIT));
    }

    @Test
    public void anInvalidatedSessionReturnsToLogin() throws Exception {
        host.launch().reaches(MainActivity.class);
        // No server call is involved: the invalidation arrives as if already answered.
        MessageManager.getInstance().dispatchResponsedMessageToUI(new CustomResponsedMessage<String>(2007010));
        host.reaches(LoginActivity.class);
        // Logging out cleared the stored uid, so a restart would not sign the user in again.
        assertTrue(TextUtils.isEmpty(UserSettingsManager.getInstance().getNewUid()));
    }
}
