package cn.peldarel.sweetcone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.peldarel.adk.base.mananger.AccountManager;
import cn.peldarel.adk.base.mananger.AppForegroundManager;
import cn.peldarel.adk.base.mananger.UserSettingsManager;
import cn.peldarel.sweetcone.sync.SysInitCache;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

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
        // and from the background, as a process that starts
        AppForegroundManager.getInstance().onAppBackground();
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

    /** Runs the app until it starts an activity of cls, and takes that start from the host. */
    public Intent starts(Class<?> cls) throws InterruptedException {
        ShadowApplication shadow = shadowOf(RuntimeEnvironment.getApplication());
        if (!host.runUntil(() -> shadow.peekNextStartedActivity() != null && cls.getName()
                .equals(shadow.peekNextStartedActivity().getComponent().getClassName()), 10000)) {
            throw new AssertionError("not started: " + cls.getName());
        }
        return shadow.getNextStartedActivity();
    }

    /** Runs the app until the screen shows text (10 s at most). */
    public boolean shows(String text) throws InterruptedException {
        return host.runUntil(() -> host.texts().contains(text), 10000);
    }

    /** The open dialog that shows text. */
    public Dialog dialogWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && hasText(d.getWindow().getDecorView(), text)) {
                return d;
            }
        }
        throw new AssertionError("no dialog shows " + text);
    }

    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    public List<String> texts() {
        return host.texts();
    }

    public void close() {
        host.close();
        server.stop();
    }
}
