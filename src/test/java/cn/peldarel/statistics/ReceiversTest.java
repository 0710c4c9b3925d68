/*
 * Registers a listener for message 2007002, then sends three faked connectivity broadcasts through
 * Robolectric: Wi-Fi connected twice, then no active network. The listener collects the
 * NetTpyeEnmu each NetworkChangeMessage carries. The list must be exactly WIFI then UNAVAIL, so
 * the repeated Wi-Fi broadcast must add nothing.
 */
package cn.peldarel.statistics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import cn.peldarel.adk.core.message.NetworkChangeMessage;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.CustomMessageListener;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.BdNetUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** NetworkChangeReceiver reports each change of network once (the store referrer: SyncTest). */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    @Test
    public void aChangeOfNetworkIsReportedOnce() {
        Application context = RuntimeEnvironment.getApplication();
        final List<BdNetUtil.NetTpyeEnmu> seen = new ArrayList<>();
        // Registered before any broadcast so the first change is caught.
        MessageManager.getInstance().registerListener(new CustomMessageListener(2007002) {
            @Override
            public void onMessage(ResponsedMessage<?> message) {
                // The cast expects every 2007002 message to be a NetworkChangeMessage; any other
                // type fails the test.
                seen.add(((NetworkChangeMessage) message).getData());
            }
        });
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected, available Wi-Fi network with subtype 0 becomes the shadow manager's active
        // network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast and whatever it posts before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle();
        // Same network again: this must not add a second WIFI.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // No active network at all, which the test expects to be reported as UNAVAIL.
        shadowOf(cm).setActiveNetworkInfo(null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(BdNetUtil.NetTpyeEnmu.WIFI, BdNetUtil.NetTpyeEnmu.UNAVAIL), seen);
    }
}
