/*
 * Process-wide singleton that listens on the default EventBus and turns EventBusOptions commands
 * into screen launches. Command 7001 opens the recording screen and command 7002 opens the video
 * editor with a Uri and a Boolean from the event. Both check login first when the event's context
 * is an Activity. The router also holds the Context that App stores at startup, which other code
 * reads back through getContext.
 */
package cn.peldarel.baobaoplayer;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adk.eventbus.EventBusOptions;
import cn.peldarel.adp.lib.util.ImageSelectUtils;
import cn.peldarel.baobaoplayer.activity.ActivityLauncher;
import cn.peldarel.baobaoplayer.data.IntentData;
import cn.peldarel.baobaoplayer.edit.VideoEditActivity;
import cn.peldarel.baobaoplayer.record.RecordActivty;
import cn.peldarel.sweetcone.UserHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ActivityRouter {
    /**
     * Created eagerly, so the static block below can register it as soon as the class loads.
     */
    private static ActivityRouter instance = new ActivityRouter();

    static {
        // Registration happens on class load, so events posted before anything touches this class
        // are not delivered here.
        EventBus.getDefault().register(instance);
    }

    private Context context;

    private ActivityRouter() {
    }

    public static ActivityRouter getInstance() {
        return instance;
    }

    /**
     * Always returns 0. The stored context stays null until App.onCreate calls this.
     */
    public int setContext(Context context) {
        this.context = context;
        return 0;
    }

    /**
     * Command values outside 7001 and 7002 are ignored.
     */
    @Subscribe
    public void onEvent(EventBusOptions options) {
        switch (options.cmd) {
        case 7001:
            // Below API 18 the router only shows a toast and starts no activity.
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR2) {
                ImageSelectUtils.showToast(BaseApplication.getContext(), "仅限Android4.3及以上系统使用");
                break;
            }
            // A failed login check aborts the launch, and the check is skipped when the context is
            // not an Activity.
            if (options.context instanceof Activity && !UserHelper.checkLoggedIn((Activity) options.context)) {
                break;
            }
            ActivityLauncher.startActivity((Activity) options.context, options.flags, RecordActivty.class);
            break;
        case 7002:
            if (options.context instanceof Activity && !UserHelper.checkLoggedIn((Activity) options.context)) {
                break;
            }
            // The payload must be a Uri and the tag a Boolean, otherwise the casts throw
            // ClassCastException.
            IntentData data = new IntentData();
            data.uri = (Uri)options.payload;
            data.data = (Boolean) options.tag;
            ActivityLauncher.startActivity((Activity) options.context, options.flags, VideoEditActivity.class,data);
            break;
        default:
            break;
        }
    }

    /**
     * Null until setContext has run.
     */
    public Context getContext() {
        return context;
    }
}
