package cn.peldarel.sweetcone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;

import cn.peldarel.adk.base.mananger.UserSettingsManager;
import cn.peldarel.adk.data.WebViewData;
import cn.peldarel.adk.eventbus.EventBusOptions;
import cn.peldarel.adk.webview.CommonWebActivity;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.baobaoplayer.record.RecordActivty;
import cn.peldarel.sweetcone.login.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppEventJobTest {
    private SweetJobs app;

    @Before
    public void setUp() throws Exception {
        app = new SweetJobs().storedUser("30001");
        app.host.launch();
        assertTrue(app.reaches(MainActivity.class));
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void forcedLogoutSignsOutAndReturnsToLogin() throws Exception {
        final List<HttpResponsedMessage> logouts = new ArrayList<>();
        MessageManager.getInstance().registerListener(new HttpMessageListener(1001002) {
            @Override
            public void onMessage(ResponsedMessage<?> message) {
                logouts.add((HttpResponsedMessage) message);
            }
        });
        EventBusOptions logout = new EventBusOptions(6001);
        logout.payload = true;
        EventBus.getDefault().post(logout);
        assertTrue(app.reaches(LoginActivity.class));
        assertEquals("你的账号已在其他设备登录", ShadowToast.getTextOfLatestToast());
        assertTrue(TextUtils.isEmpty(UserSettingsManager.getInstance().getNewUid()));
        // sys/logout was answered by the server
        assertTrue(app.host.runUntil(() -> !logouts.isEmpty(), 5000));
        assertFalse(logouts.get(0).hasError());
    }

    @Test
    public void webPageAndRecorderEventsOpenTheirScreens() {
        WebViewData page = new WebViewData();
        page.url = "http://m.app.example/donate?yUId=20001";
        EventBusOptions web = new EventBusOptions(6012, app.host.top());
        web.payload = page;
        EventBus.getDefault().post(web);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), started.getComponent().getClassName());

        EventBus.getDefault().post(new EventBusOptions(7001, app.host.top()));
        started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RecordActivty.class.getName(), started.getComponent().getClassName());
    }
}
