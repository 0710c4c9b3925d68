/*
 * Tracks whether the app is in the foreground, using activity lifecycle callbacks and explicit
 * onAppForeground/onAppBackground calls. Each check asks ActivityManager for the top running task
 * and compares its package with the app's own. Only a change of the static isBackground flag calls
 * notifyBackgroundChanged, which dispatches an ActivityStateMessage to the UI. A change to
 * foreground also sends command 1001008 with the user's resume counter. Each error-free
 * SysResumeResponse raises that counter and is reposted on EventBus. The constructor registers a
 * receiver for screen on, screen off and unlock broadcasts, and the response listener.
 */
package cn.peldarel.adk.base.mananger;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.config.ConfigManager;
import cn.peldarel.adk.core.connection.ConnectionManager;
import cn.peldarel.adk.core.data.ActivityStateData;
import cn.peldarel.adk.core.message.ActivityStateMessage;
import cn.peldarel.adk.receiver.ScreenBroadcastReceiver;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.sweetcone.message.SysResumeResponse;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AppForegroundManager implements Application.ActivityLifecycleCallbacks {
    /**
     * The last started activity, cleared when that same activity pauses; only onActivityStarted
     * and onActivityPaused maintain it.
     */
    private Activity topActivity;
    /**
     * Changed only by onAppForeground and onAppBackground.
     */
    private boolean isResumed = true;
    /**
     * Starts true, so the first check that finds the app's task on top reports a change to
     * foreground.
     */
    private static volatile boolean isBackground = true;
    /**
     * Static so the static notifyBackgroundChanged can put it into the state message.
     */
    private static String topActivityName;
    private static AppForegroundManager instance;

    private AppForegroundManager() {
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction("android.intent.action.SCREEN_ON");
        screenFilter.addAction("android.intent.action.SCREEN_OFF");
        screenFilter.addAction("android.intent.action.USER_PRESENT");
        try {
            // A failure here is only printed and construction goes on, so the response listener
            // below is still registered.
            BaseApplication.getContext().registerReceiver(new ScreenBroadcastReceiver(), screenFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MessageManager.getInstance().registerListener(resumeListener);
    }


    public static AppForegroundManager getInstance() {
        if (instance == null) {
            // The constructor registers the receiver and the listener, so they are registered when
            // the instance is first created.
            instance = new AppForegroundManager();
        }
        return instance;
    }

    public void onActivityStarted(Activity topActivity) {
        this.topActivity = topActivity;
        topActivityName = topActivity.getClass().getName();
        // new Handler() uses the calling thread's Looper; the check is posted so it runs after
        // this callback has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                boolean inBackground = checkAppInBackground();
                if (isBackground != inBackground) {
                    isBackground = inBackground;
                    notifyBackgroundChanged(isBackground);
                }
            }
        });
    }


    /**
     * 重置累积次数
     */
    public static void resetResumeCounter() {
        // The key is the new uid followed by "key_resume_counter", so each uid has its own
        // counter; for uid "42" the key is "42key_resume_counter", and a null uid gives
        // "nullkey_resume_counter".
        ConfigManager.putInt(UserSettingsManager.getInstance().getNewUid() + "key_resume_counter", 0);
    }


    public static void incrementResumeCounter() {
        // Reads the current value and stores it plus one, so a counter of 3 becomes 4.
        int counter = getResumeCounter();

        ConfigManager.putInt(UserSettingsManager.getInstance().getNewUid() + "key_resume_counter", counter + 1);
    }


    public static int getResumeCounter() {
        return ConfigManager.getInt(UserSettingsManager.getInstance().getNewUid() + "key_resume_counter");
    }


    public void onActivityPaused(Activity topActivity) {
        // Clears the tracked activity only if the pausing activity is that one, so a late pause of
        // an older activity keeps the newer one.
        if (this.topActivity == topActivity) {
            this.topActivity = null;
        }
        // The check runs 1000 ms after the pause, so it sees the task state one second later
        // rather than at the moment of pausing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean inBackground = checkAppInBackground();
                if (isBackground != inBackground) {
                    isBackground = inBackground;
                    notifyBackgroundChanged(isBackground);
                }
            }
        }, 1000);
        // Recorded after posting; if another activity starts within the second, onActivityStarted
        // overwrites it before the delayed check reports.
        topActivityName = topActivity.getClass().getName();
    }

    public void onAppForeground() {
        isResumed = true;
        // Checks the running task again instead of assuming foreground; only a real change is
        // reported.
        boolean inBackground = checkAppInBackground();
        if (isBackground != inBackground) {
            isBackground = inBackground;
            notifyBackgroundChanged(isBackground);
        }
    }

    public void onAppBackground() {
        isResumed = false;
        // Sets background without querying the system and reports only if the flag was false
        // before.
        if (!isBackground) {
            isBackground = true;
            notifyBackgroundChanged(isBackground);
        }
    }

    public boolean isAppInBackground() {
        // Runs a fresh query on every call; the cached isBackground flag is not consulted.
        return checkAppInBackground();
    }


    public boolean isResumedState() {
        return isResumed;
    }

    private static void notifyBackgroundChanged(boolean isBackground) {
        // The resume request is sent first, then the state message with the new flag and the last
        // recorded activity name.
        sendResumeCounter(isBackground);
        ActivityStateData activityStateData = new ActivityStateData();
        activityStateData.mIsBackground = isBackground;
        activityStateData.mTopActivity = topActivityName;
        ActivityStateMessage message = new ActivityStateMessage(activityStateData);
        MessageManager.getInstance().dispatchResponsedMessageToUI(message);
    }


    /**
     * Returns true when the top task belongs to another package or when the query throws; an empty
     * task list gives false, meaning foreground.
     */
    public static boolean checkAppInBackground() {
        boolean isBackground = false;
        try {
            ActivityManager activityManager = (ActivityManager) BaseApplication.getContext().getSystemService(
                    Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
            if (!tasksInfo.isEmpty()) {
                if (!tasksInfo.get(0).topActivity.getPackageName().equals(BaseApplication.getContext().getPackageName())) {
                    isBackground = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            isBackground = true;
        }
        return isBackground;
    }

    private static void sendResumeCounter(boolean isBackground) {
        // Only a change to foreground sends the request; background changes send nothing.
        if (!isBackground) {
            BBBaseHttpMessage message = new BBBaseHttpMessage(1001008);
            message.addParam("uId", UserSettingsManager.getInstance().getNewUid());
            // Sends the counter as it is now; it goes up only after a successful response.
            message.addParam("counter", getResumeCounter());
            ConnectionManager.getInstance().sendMessage(message);
        }
    }

    private HttpMessageListener resumeListener = new HttpMessageListener(1001008) {

        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            handleMessage((HttpResponsedMessage) responsedMessage);
        }

        public void handleMessage(HttpResponsedMessage message) {
            if (!message.hasError()) {
                if (message instanceof SysResumeResponse) {
                    // Incremented before posting, so EventBus subscribers that call
                    // getResumeCounter see the new value.
                    incrementResumeCounter();
                    SysResumeResponse response = (SysResumeResponse) message;
                    EventBus.getDefault().post(response);
                }
            }
        }
    };

    /**
     * Null between the pause of the tracked activity and the next start.
     */
    public Activity getTopActivity() {
        return topActivity;
    }

    /**
     * The remaining callbacks are required by the interface and do nothing.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
