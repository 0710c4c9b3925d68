package cn.peldarel.sweetcone.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.peldarel.adk.base.mananger.AppForegroundManager;
import cn.peldarel.adk.core.tabHost_new.app.FragmentTabHost;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.sweetcone.MainActivity;
import cn.peldarel.sweetcone.SweetJobs;

import com.hudongdianjing.liao.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushJobTest {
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
    public void aPushShowsItsNotificationWhichOpensTheChatTab() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        app.host.launch();
        assertTrue(app.reaches(MainActivity.class));
        final List<HttpResponsedMessage> acks = new ArrayList<>();
        MessageManager.getInstance().registerListener(new HttpMessageListener(1024001) {
            @Override
            public void onMessage(ResponsedMessage<?> message) {
                acks.add((HttpResponsedMessage) message);
            }
        });
        // the screen goes off: the app is no longer in front
        AppForegroundManager.getInstance().onAppBackground();
        // Getui hands the app a pass-through payload
        String json = "{\"pushId\":1001,\"from\":1,\"type\":\"msg\",\"body\":\"小雨给你发来一条私信\",\"badge\":1}";
        context.sendBroadcast(new Intent("com.igexin.sdk.action.liaogetui").setPackage(context.getPackageName())
                .putExtra("action", 10001).putExtra("taskid", "t1").putExtra("messageid", "m1")
                .putExtra("payload", json.getBytes(StandardCharsets.UTF_8)));
        assertTrue(app.host.runUntil(() -> !acks.isEmpty(), 5000));
        assertFalse(acks.get(0).hasError());

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification(4);
        assertEquals("小雨给你发来一条私信", shadowOf(shown).getContentText().toString());

        shown.contentIntent.send();
        app.host.run(500);
        FragmentTabHost tabs = app.host.top().findViewById(R.id.tab_host);
        assertEquals(1, tabs.getCurrentTabIndex());
    }
}
