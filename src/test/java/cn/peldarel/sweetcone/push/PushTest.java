/*
 * Signs in the stored user 30001, puts the app in the background and delivers two pushes as
 * broadcasts, each in the format of a different push channel. A listener on command 1024001,
 * registered first, collects the app's acknowledgements to the server. Both pushes must appear as
 * notification id 4 with their body as the content text, the second replacing the first. Firing
 * the shown notification's content intent must land on tab index 1, and exactly two error-free
 * acknowledgements must have come back.
 */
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
import cn.peldarel.adp.framework.message.HttpMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.sweetcone.MainActivity;

import com.hudongdianjing.liao.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;

import apphost.Host;

/**
 * A Huawei and a Getui push are each acknowledged once and notified; the notification opens
 * the chat tab.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Rule
    public final Host host = new Host();

    /**
     * Reads pushId from the parameters of the HTTP request this answer responds to; going through
     * String.valueOf makes the parse work whatever type the parameter was stored as.
     */
    private static long pushId(ResponsedMessage<?> ack) {
        return Long.parseLong(String.valueOf(((HttpMessage<?>) ack.getOrginalMessage()).getKey("pushId")));
    }

    @Test
    public void aPushShowsItsNotificationWhichOpensTheChatTab() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        host.storedUser("30001").launch();
        host.reaches(MainActivity.class);
        // Registered before any push is sent so no acknowledgement is missed; the list is
        // copy-on-write, so the wait lambdas can read it while answers are added.
        List<ResponsedMessage<?>> acks = Host.answers(1024001);
        // the screen goes off: the app is no longer in front
        AppForegroundManager.getInstance().onAppBackground();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Huawei hands the app a message
        String huawei = "{\"pushId\":1001,\"from\":1,\"type\":\"msg\",\"body\":\"阿青给你发来一条私信\",\"badge\":1}";
        // setPackage makes the broadcast explicit to the app's own receiver; the payload travels
        // as UTF-8 bytes, so the Chinese body survives.
        context.sendBroadcast(new Intent("com.huawei.android.push.intent.RECEIVE").setPackage(context.getPackageName())
                .putExtra("msg_data", huawei.getBytes(StandardCharsets.UTF_8)));
        // Both must hold: the push is acknowledged and notification 4 is posted.
        assertTrue(host.runUntil(() -> !acks.isEmpty() && shadowOf(nm).getNotification(4) != null));
        assertEquals("阿青给你发来一条私信", shadowOf(shadowOf(nm).getNotification(4)).getContentText().toString());

        // Getui hands the app a pass-through payload
        String json = "{\"pushId\":1002,\"from\":1,\"type\":\"msg\",\"body\":\"小雨给你发来一条私信\",\"badge\":1}";
        // Action 10001 with a task and message id carries the payload the same way the app's
        // receiver for this channel expects.
        context.sendBroadcast(new Intent("com.igexin.sdk.action.liaogetui").setPackage(context.getPackageName())
                .putExtra("action", 10001).putExtra("taskid", "t1").putExtra("messageid", "m1")
                .putExtra("payload", json.getBytes(StandardCharsets.UTF_8)));
        // Waiting on pushId 1002 rather than on the list size ties the wait to the second push.
        assertTrue(host.runUntil(() -> acks.stream().anyMatch(a -> pushId(a) == 1002)));
        // Read only after the second acknowledgement; the same id 4 means this notification has
        // replaced the first one.
        Notification shown = shadowOf(nm).getNotification(4);
        assertEquals("小雨给你发来一条私信", shadowOf(shown).getContentText().toString());

        shown.contentIntent.send();
        // Gives the host time to bring up the activity the pending intent starts.
        host.run(500);
        FragmentTabHost tabs = host.top().findViewById(R.id.tab_host);
        assertEquals(1, tabs.getCurrentTabIndex());
        // One acknowledgement per push: a duplicate would make three, a missing one one.
        assertEquals("each push is acknowledged once", 2, acks.size());
        for (ResponsedMessage<?> ack : acks) {
            assertFalse(ack.hasError());
        }
    }
}
