package cn.peldarel.sweetcone;

import cn.peldarel.adk.base.mananger.AccountManager;
import cn.peldarel.adk.base.mananger.UserSettingsManager;
import cn.peldarel.sweetcone.sync.SysInitCache;

import java.util.List;

import apphost.Host;
import stubserver.StubServer;

/** The sweetcone jobs' ground: the server stand-in as the HTTP proxy, and the device host. */
public class SweetJobs {
    public final StubServer server;
    public final Host host = new Host();

    public SweetJobs() throws Exception {
        server = StubServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // the app's singletons outlive a test's application: start as a fresh install
        UserSettingsManager.getInstance().updateNewUid(null);
        AccountManager.getInstance().setLogined(false);
        AccountManager.getInstance().setUser(null);
        SysInitCache.getInstance().setData(null);
    }

    /** A user who signed in on this device before (the uid the app keeps). */
    public SweetJobs storedUser(String uId) {
        UserSettingsManager.getInstance().updateNewUid(uId);
        return this;
    }

    /** Runs the app until the top activity is of cls (10 s at most). */
    public boolean reaches(Class<?> cls) throws InterruptedException {
        return host.runUntil(() -> cls.isInstance(host.top()), 10000);
    }

    /** Runs the app until the screen shows text (10 s at most). */
    public boolean shows(String text) throws InterruptedException {
        return host.runUntil(() -> host.texts().contains(text), 10000);
    }

    public List<String> texts() {
        return host.texts();
    }

    public void close() {
        host.close();
        server.stop();
    }
}
