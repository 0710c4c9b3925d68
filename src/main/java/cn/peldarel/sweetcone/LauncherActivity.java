/*
 * Launch screen that decides where the user goes. It initialises the app and treats a non-empty
 * stored uid as logged in, starting polling and sync; otherwise it logs out. It then looks up a
 * channel icon, using the push token or else the analytics channel. With a matching icon it shows
 * that icon for two seconds before routing; otherwise it routes at once, to MainActivity when
 * logged in and LoginActivity when not. The channel lookup results live in static fields, so they
 * persist across launches in one process.
 */
package cn.peldarel.sweetcone;

import android.os.Bundle;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.mananger.AccountManager;
import cn.peldarel.adk.base.mananger.UserSettingsManager;
import cn.peldarel.adk.core.util.StringHelper;
import cn.peldarel.adk.core.widget.BBImageView;
import cn.peldarel.baobao.config.AppConfig;
import cn.peldarel.chatroom.PollingService;
import cn.peldarel.sweetcone.login.LoginActivity;
import cn.peldarel.sweetcone.sync.SyncService;

import com.hudongdianjing.liao.R;
import com.umeng.analytics.AnalyticsConfig;

import java.util.HashMap;

public class LauncherActivity extends BaseActivity {

    private BBImageView launchIcon;

    private HashMap<String, Integer> channelIcons = new HashMap<String, Integer>() {
        {
            put("baidu", R.drawable.img_baidu);
            put("huawei", R.drawable.img_huawei);
            put("360", R.drawable.img_360);
        }
    };

    /**
     * Static, so the lookup below runs once per process; later instances skip it and keep resId at
     * 0.
     */
    private static boolean hasChannelIcon = false, channelChecked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInitializer.init(this.getApplicationContext());
        if (StringHelper.isNotEmpty(UserSettingsManager.getInstance().getNewUid())) {
            AccountManager.getInstance().setLogined(true);
            PollingService.startPolling(LauncherActivity.this);
            SyncService.startSync(this);
        } else {
            AccountManager.getInstance().logout();
            AccountManager.getInstance().setLogined(false);
        }

        setContentView(R.layout.launcher_activity_layout);

        launchIcon = (BBImageView) findViewById(R.id.launch_icon);

        String channel = null;
        int resId = 0;
        if (StringHelper.isNotEmpty(AppConfig.pushToken))
            channel = AppConfig.pushToken;
        else
            channel = AnalyticsConfig.getChannel(BaseApplication.getContext());

        if (!channelChecked) {
            // The channel is trimmed first, so "huawei " matches the huawei entry and sets resId
            // to its drawable; an unlisted channel leaves hasChannelIcon false.
            if (channelIcons.get(channel.trim()) == null) {
                hasChannelIcon = false;
            } else {
                hasChannelIcon = true;
                resId = channelIcons.get(channel.trim());
            }
            channelChecked = true;
        }

        if (hasChannelIcon) {
            launchIcon.setImageResource(resId);
            launchIcon.refresh();
            // Clearing the flag makes later launches in the same process skip the icon and route
            // immediately.
            hasChannelIcon = false;

            LauncherActivity.this.getWindow().getDecorView()
                    .postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // The uid is read again when the 2000 ms delay fires, rather than
                            // reusing the earlier check.
                            if (StringHelper.isNotEmpty(UserSettingsManager.getInstance()
                                    .getNewUid())) {
                                MainActivity.start(LauncherActivity.this);
                            } else {
                                // The force-logout flag from the launching intent, false if
                                // absent, is passed on to the login screen.
                                boolean isForceLogout = getIntent()
                                        .getBooleanExtra("is_force_logout",
                                                false);
                                LoginActivity.start(LauncherActivity.this,
                                        isForceLogout);
                            }

                        }
                    }, 2000L);

        } else {
            if (StringHelper.isNotEmpty(UserSettingsManager.getInstance().getNewUid())) {
                MainActivity.start(this);
            } else {
                LoginActivity.start(this,
                        getIntent().getBooleanExtra("is_force_logout", false));
            }
        }

    }
}
