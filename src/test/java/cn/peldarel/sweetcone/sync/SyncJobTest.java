package cn.peldarel.sweetcone.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import cn.peldarel.adk.base.mananger.UserSettingsManager;
import cn.peldarel.adk.core.config.ConfigManager;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.message.CustomResponsedMessage;
import cn.peldarel.baobao.share.ShareStore;
import cn.peldarel.sweetcone.MainActivity;
import cn.peldarel.sweetcone.SweetJobs;
import cn.peldarel.sweetcone.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyncJobTest {
    private SweetJobs app;

    @Before
    public void setUp() throws Exception {
        app = new SweetJobs().storedUser("30001");
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void sysInitIsAppliedAndTheReferrerConsumed() throws Exception {
        // the install referrer kept by GooglePlayReceiver waits for the first sync that succeeds
        ConfigManager.putString("google_play_referrer", "utm_source=ad");

        SyncService.startSync(RuntimeEnvironment.getApplication());
        assertTrue(app.host.runUntil(() -> "http://m.app.example/donate?".equals(
                SysInitCache.getInstance().getData().appConfig.donateListUrl), 10000));
        assertEquals(5000L, ConfigManager.getLong("app_polling_time", 0));
        assertEquals(2000L, ConfigManager.getLong("chatroom_polling_time", 0));
        assertEquals(3, SysInitCache.getInstance().getData().appConfig.freeChatNum);
        assertEquals("http://m.app.example/share?uId=30001", ShareStore.sysInitData.url);
        assertEquals("", ConfigManager.getString("google_play_referrer", ""));
    }

    @Test
    public void anInvalidatedSessionReturnsToLogin() throws Exception {
        app.host.launch();
        assertTrue(app.reaches(MainActivity.class));
        MessageManager.getInstance().dispatchResponsedMessageToUI(new CustomResponsedMessage<String>(2007010));
        assertTrue(app.reaches(LoginActivity.class));
        assertTrue(TextUtils.isEmpty(UserSettingsManager.getInstance().getNewUid()));
    }
}
