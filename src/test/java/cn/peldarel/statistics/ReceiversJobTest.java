package cn.peldarel.statistics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.peldarel.adk.core.config.ConfigManager;
import cn.peldarel.adk.core.message.NetworkChangeMessage;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.CustomMessageListener;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.BdNetUtil;
import cn.peldarel.sweetcone.SweetJobs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReceiversJobTest {
    private SweetJobs app;
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        app = new SweetJobs();
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void theStoreReferrerIsKept() throws Exception {
        context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(context.getPackageName()).putExtra("referrer", "utm_source=ad"));
        app.host.run(100);
        assertEquals("utm_source=ad", ConfigManager.getString("google_play_referrer", ""));
    }

    @Test
    public void aChangeOfNetworkIsReportedOnce() throws Exception {
        final List<BdNetUtil.NetTpyeEnmu> seen = new ArrayList<>();
        MessageManager.getInstance().registerListener(new CustomMessageListener(2007002) {
            @Override
            public void onMessage(ResponsedMessage<?> message) {
                seen.add(((NetworkChangeMessage) message).getData());
            }
        });
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.host.run(50);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.host.run(50);
        shadowOf(cm).setActiveNetworkInfo(null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.host.run(50);
        assertEquals(Arrays.asList(BdNetUtil.NetTpyeEnmu.WIFI, BdNetUtil.NetTpyeEnmu.UNAVAIL), seen);
    }
}
