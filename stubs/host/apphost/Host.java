/*
 * The app's host here is Robolectric; this is the stand-in for the rest of the device around it
 * (stubs/host), not part of the app: the launcher that opens the app's launcher activity, and the
 * activity and service manager that brings up what the app starts (activities on a back stack,
 * with CLEAR_TOP and SINGLE_TOP; started services, until they stop), while the main looper and
 * the background threads run.
 */
package apphost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

public final class Host {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;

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

    /** Runs the main looper and the app's started components for ms (clock and real time). */
    public Host run(long ms) throws InterruptedException {
        runUntil(() -> false, ms);
        return this;
    }

    /** Runs until done holds or ms have passed; true when it holds. */
    public boolean runUntil(BooleanSupplier done, long ms) throws InterruptedException {
        for (long t = 0; t <= ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean()) {
                return true;
            }
            bringUp();
            Thread.sleep(10);
        }
        return false;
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
        for (Intent i : started) {
            startActivity(i);
        }
        for (String name : new ArrayList<>(services.keySet())) {
            if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                services.remove(name).destroy();
            }
        }
        boolean topFinished = false;
        int last = stack.size() - 1;
        for (int i = last; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                topFinished |= i == last;
                remove(i, i == last);
            }
        }
        if (topFinished && !stack.isEmpty()) {
            stack.get(stack.size() - 1).restart().resume();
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
        ComponentName c = intent.resolveActivity(app().getPackageManager());
        if (c == null) {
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
        stack.add(Robolectric.buildActivity(Host.<Activity>load(c), intent).setup());
    }

    private void remove(int i, boolean resumed) {
        ActivityController<? extends Activity> c = stack.remove(i);
        if (resumed) {
            c.pause().stop();
        }
        c.destroy();
    }

    /** Shuts the app's screens and services down, as when its process ends. */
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
}
