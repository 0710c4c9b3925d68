/*
 * The app's host here is Robolectric; this is the stand-in for the rest of the device around it
 * (stubs/host), not part of the app: the network, up before the app starts, where the server
 * stand-in answers every http:// request through the JVM proxy setting; the media player's sounds;
 * the launcher that opens the app's launcher activity; the activity and service manager that
 * brings up what the app starts (activities on a back stack, with CLEAR_TOP and SINGLE_TOP, a
 * finished one's result handed to the activity that asked for it; started services, until they
 * stop), while the main looper and the background threads run; and what the tests do on the
 * device: a signed-in user, an installed app, a picture picked from the gallery, a look at the
 * screen. A test holds it as a rule (@Rule), which closes it after the test.
 */
package apphost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.peldarel.adk.base.mananger.AccountManager;
import cn.peldarel.adk.base.mananger.AppForegroundManager;
import cn.peldarel.adk.base.mananger.UserSettingsManager;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.chatroom.ZIdRegistry;
import cn.peldarel.sweetcone.sync.SysInitCache;

import com.google.gson.JsonObject;
import com.hudongdianjing.liao.R;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import stubserver.StubServer;

public final class Host extends ExternalResource {
    /** How long a wait lasts at most (ms). */
    private static final long WAIT = 20000;
    public final StubServer server;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /** The activities started for a result: who asked, with which request code. */
    private final Map<Activity, Request> requests = new HashMap<>();
    private Intent picture;
    /** What the app started that no activity on the device answers, such as the installer's view of a package. */
    public final List<Intent> unanswered = new ArrayList<>();
    private int startId;

    private static final class Request {
        final Activity caller;
        final int code;

        Request(Activity caller, int code) {
            this.caller = caller;
            this.code = code;
        }
    }

    /**
     * What the device has up before the app's process starts, for each test (Robolectric loads
     * this plugin through META-INF/services and calls it before it creates the application): the
     * network, the server stand-in afresh from its seed on a free port as the HTTP proxy; and
     * the media player's knowledge of the app's res/raw sounds.
     */
    public static final class Device implements TestEnvironmentLifecyclePlugin {
        private static StubServer server;

        @Override
        public void onSetupApplicationState() {
            try {
                server = StubServer.start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
            for (Field raw : R.raw.class.getFields()) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                        + R.class.getPackage().getName() + "/" + ReflectionHelpers.getStaticField(raw)), new MediaInfo());
            }
        }
    }

    /**
     * The device as a fresh install finds it, the app in the background, with the server stand-in
     * that Device started. The app's singletons outlive a test's application: they start afresh
     * here.
     */
    public Host() {
        server = Device.server;
        UserSettingsManager.getInstance().updateNewUid(null);
        AccountManager.getInstance().setLogined(false);
        AccountManager.getInstance().setUser(null);
        SysInitCache.getInstance().setData(null);
        AppForegroundManager.getInstance().onAppBackground();
        ReflectionHelpers.setStaticField(ZIdRegistry.class, "instance", ReflectionHelpers.callConstructor(ZIdRegistry.class));
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens the app as the launcher does: its MAIN/LAUNCHER activity in a new task. */
    public Host launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        return this;
    }

    /** A user who signed in on this device before: the uid the app keeps. */
    public Host storedUser(String uId) {
        UserSettingsManager.getInstance().updateNewUid(uId);
        return this;
    }

    /** The data of the server's answer to a call that another party makes; the call succeeds. */
    public JsonObject data(String path, String... kv) {
        JsonObject answer = server.call(path, kv);
        check(answer.get("errno").getAsInt() == 0, path + ": " + answer);
        return answer.getAsJsonObject("data");
    }

    /** Runs the main looper and the app's started components for ms (clock and real time). */
    public Host run(long ms) throws InterruptedException {
        until(() -> false, ms, this);
        return this;
    }

    /** Runs the app until done holds (20 s at most); true when it holds. */
    public boolean runUntil(BooleanSupplier done) throws InterruptedException {
        return until(done, WAIT, this);
    }

    /**
     * Runs the main looper, and lets the app's threads work, until done holds (20 s at most); true
     * when it holds. Unlike runUntil, it brings up nothing the app starts.
     */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        return until(done, WAIT, null);
    }

    private static boolean until(BooleanSupplier done, long ms, Host host) throws InterruptedException {
        for (long t = 0; t <= ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean()) {
                return true;
            }
            if (host != null) {
                host.bringUp();
            }
            Thread.sleep(10);
        }
        return false;
    }

    private static void check(boolean holds, String what) {
        if (!holds) {
            throw new AssertionError(what);
        }
    }

    /** Runs the app until the top activity is of type, and gives it. */
    public <T extends Activity> T reaches(Class<T> type) throws InterruptedException {
        check(runUntil(() -> type.isInstance(top())), type.getSimpleName() + " is not reached");
        return type.cast(top());
    }

    /** Runs the app until it starts an activity of cls, and takes that start from the host. */
    public Intent starts(Class<?> cls) throws InterruptedException {
        ShadowApplication shadow = shadowOf(app());
        check(runUntil(() -> shadow.peekNextStartedActivity() != null && cls.getName()
                .equals(shadow.peekNextStartedActivity().getComponent().getClassName())), "not started: " + cls.getName());
        return shadow.getNextStartedActivity();
    }

    /** Runs the app until the screen shows text. */
    public void shows(String text) throws InterruptedException {
        check(runUntil(() -> texts().contains(text)), text + " is not in " + texts());
    }

    /** The activity on top of the back stack, or null. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Starts what the app asked for since the last step, and drops what finished or stopped. */
    private void bringUp() {
        Application app = app();
        Intent intent;
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> c = services.remove(intent.getComponent().getClassName());
            if (c != null) {
                c.destroy();
            }
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            startService(intent);
        }
        List<Intent> started = new ArrayList<>();
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            started.add(intent);
        }
        Map<Intent, Integer> requestCodes = new IdentityHashMap<>();
        IntentForResult forResult;
        while ((forResult = shadowOf(app).getNextStartedActivityForResult()) != null) {
            requestCodes.put(forResult.intent, forResult.requestCode);
        }
        for (Intent i : started) {
            startActivity(i, requestCodes.getOrDefault(i, -1));
        }
        for (String name : new ArrayList<>(services.keySet())) {
            if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                services.remove(name).destroy();
            }
        }
        boolean topFinished = false;
        int last = stack.size() - 1;
        List<Activity> finished = new ArrayList<>();
        for (int i = last; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                topFinished |= i == last;
                finished.add(stack.get(i).get());
                remove(i, i == last);
            }
        }
        if (topFinished && !stack.isEmpty()) {
            stack.get(stack.size() - 1).restart();
        }
        // a result reaches its caller after onStart, before onResume
        for (Activity done : finished) {
            Request request = requests.remove(done);
            if (request != null && stack.stream().anyMatch(c -> c.get() == request.caller)) {
                shadowOf(request.caller).internalCallDispatchActivityResult(null, request.code,
                        shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
            }
        }
        if (topFinished && !stack.isEmpty()) {
            stack.get(stack.size() - 1).resume();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<T> load(ComponentName c) {
        try {
            return (Class<T>) Class.forName(c.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void startService(Intent intent) {
        ComponentName c = intent.getComponent();
        ServiceController<? extends Service> running = services.get(c.getClassName());
        if (running == null) {
            running = Robolectric.buildService(Host.<Service>load(c), intent).create();
            services.put(c.getClassName(), running);
        }
        running.withIntent(intent).startCommand(0, ++startId);
    }

    private void startActivity(Intent intent) {
        startActivity(intent, -1);
    }

    /** Starts the activity; with a request code (0 or more) its result goes back to the top one. */
    private void startActivity(Intent intent, int requestCode) {
        ComponentName c = intent.resolveActivity(app().getPackageManager());
        if (c == null && picture != null && requestCode >= 0 && Intent.ACTION_PICK.equals(intent.getAction())) {
            // the gallery covers the caller, the user picks the picture, the caller comes back
            ActivityController<? extends Activity> caller = stack.get(stack.size() - 1);
            caller.pause().stop().restart();
            shadowOf(caller.get()).internalCallDispatchActivityResult(null, requestCode, Activity.RESULT_OK, new Intent(picture));
            caller.resume();
            return;
        }
        if (c == null) {
            unanswered.add(intent);
            System.out.println("[host] no activity for " + intent);
            return;
        }
        try {
            // an activity-alias runs as its target
            String target = app().getPackageManager().getActivityInfo(c, 0).targetActivity;
            if (target != null) {
                c = new ComponentName(c.getPackageName(), target);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        intent.setComponent(c);
        Activity top = top();
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && top != null
                && top.getClass().getName().equals(c.getClassName())) {
            stack.get(stack.size() - 1).newIntent(intent);
            return;
        }
        boolean topResumed = !stack.isEmpty();
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i).get().getClass().getName().equals(c.getClassName())) {
                    while (stack.size() > i) {
                        remove(stack.size() - 1, topResumed);
                        topResumed = false;
                    }
                    break;
                }
            }
        }
        if (topResumed) {
            stack.get(stack.size() - 1).pause().stop();
        }
        Activity caller = top();
        stack.add(Robolectric.buildActivity(Host.<Activity>load(c), intent).setup());
        if (requestCode >= 0 && caller != null) {
            requests.put(top(), new Request(caller, requestCode));
        }
    }

    private void remove(int i, boolean resumed) {
        ActivityController<? extends Activity> c = stack.remove(i);
        if (resumed) {
            c.pause().stop();
        }
        c.destroy();
    }

    /** As a test's rule: closes after the test. */
    @Override
    protected void after() {
        close();
    }

    /** Shuts the app's screens and services down, as when its process ends, and the server. */
    public void close() {
        boolean resumed = true;
        while (!stack.isEmpty()) {
            remove(stack.size() - 1, resumed);
            resumed = false;
        }
        for (ServiceController<? extends Service> c : services.values()) {
            c.destroy();
        }
        services.clear();
        server.stop();
    }

    /** The texts shown on screen: the top activity's, then those of its open dialogs. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        if (top() != null) {
            collect(top().getWindow().getDecorView(), out);
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                collect(d.getWindow().getDecorView(), out);
            }
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The open dialog that shows text. */
    public static Dialog dialogWith(String text) {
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

    /** The view under v that is on screen and shows text, or null. */
    public static View shown(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The rows of a list, without its header and footer views. */
    public static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The gallery: it answers the app's requests to pick a picture (ACTION_PICK) with this one, see picked. */
    public Host gallery(Intent picture) {
        this.picture = picture;
        return this;
    }

    /** Installs the app of that package on the device (a sign-in, pay or share SDK's app). */
    public static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** What the gallery answers: the picked picture, a PNG file. */
    public static Intent picked(String name) throws IOException {
        File file = new File(System.getProperty("java.io.tmpdir"), name + ".png");
        BufferedImage image = new BufferedImage(400, 600, BufferedImage.TYPE_INT_RGB);
        image.setRGB(1, 1, 0xff3366);
        ImageIO.write(image, "png", file);
        return new Intent().setData(Uri.fromFile(file));
    }

    /** The answers to cmd that reach the app's listeners from now on. */
    public static List<ResponsedMessage<?>> answers(int cmd) {
        List<ResponsedMessage<?>> out = new CopyOnWriteArrayList<>();
        MessageManager.getInstance().registerListener(new HttpMessageListener(cmd) {
            @Override
            public void onMessage(ResponsedMessage<?> message) {
                out.add(message);
            }
        });
        return out;
    }
}
