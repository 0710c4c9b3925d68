package cn.peldarel.adk.core.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.core.config.ApiConfig;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.framework.task.HttpMessageTask;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Requests take HTTP unless the native long connection is up: the native stand-in loads but its
 * CDPInit fails, and a send it fails falls back to HTTP as well.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LongConnectionJobTest.App.class)
public class LongConnectionJobTest {

    /** Only the start's native part: the app context and the native adapter. */
    public static class App extends BaseApplication {
        @Override
        public void onCreate() {
            initBase();
        }
    }

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private ResponsedMessage<?> send(String telNum) throws Exception {
        final List<ResponsedMessage<?>> answers = new ArrayList<ResponsedMessage<?>>();
        MessageManager.getInstance().registerListener(new HttpMessageListener(1001004) {
            @Override
            public void onMessage(ResponsedMessage<?> msg) {
                answers.add(msg);
            }
        });
        BBBaseHttpMessage msg = new BBBaseHttpMessage(1001004);
        msg.addParam("areaCode", "+86");
        msg.addParam("telNum", telNum);
        assertTrue(ConnectionManager.getInstance().sendMessage(msg));
        for (int i = 0; i < 500 && answers.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, answers.size());
        return answers.get(0);
    }

    @Test
    public void requestsGoOverHttpUnlessTheLongConnectionIsUp() throws Exception {
        HttpMessageTask task = new HttpMessageTask(1001004, ApiConfig.SERVER_ADDRESS + "sys/vcode");
        task.setResponsedClass(JsonHttpResponsedMessage.class);
        MessageManager.getInstance().registerTask(task);
        LongConnectionManager longConnection = LongConnectionManager.getInstance();
        longConnection.applyConfig(1);
        assertFalse(longConnection.isConnected());

        assertFalse(send("13800000001").hasError());
        assertNotNull(server.verifyCode("+86", "13800000001"));

        // Were it up, a send the native side refuses still reaches the server over HTTP.
        longConnection.setLibLoaded(true);
        longConnection.setInitSucc(true);
        assertTrue(longConnection.isConnected());
        assertFalse(send("13800000002").hasError());
        assertNotNull(server.verifyCode("+86", "13800000002"));
        assertFalse(longConnection.isConnected());
        longConnection.setInitSucc(false);
    }
}
