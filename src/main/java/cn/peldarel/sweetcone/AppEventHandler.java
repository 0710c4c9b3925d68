/*
 * Turns EventBus commands posted anywhere in the app into screen launches, sync starts or a forced
 * logout. One instance is registered with the default EventBus when the class loads. onEvent picks
 * the action by the numeric cmd. forceLogout and resumeSync hand their work to the main looper,
 * and forceLogout reuses the static logout to reset account, strategy and settings state.
 */
package cn.peldarel.sweetcone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.mananger.AccountManager;
import cn.peldarel.adk.base.mananger.StrategyManager;
import cn.peldarel.adk.base.mananger.UserSettingsManager;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.ActivityLauncher;
import cn.peldarel.adk.core.connection.ConnectionManager;
import cn.peldarel.adk.data.StategyConfigData;
import cn.peldarel.adk.eventbus.EventBusOptions;
import cn.peldarel.chatroom.PollingService;
import cn.peldarel.sweetcone.anchorlist.fragment.AnchorDetailsActivity;
import cn.peldarel.sweetcone.data.User;
import cn.peldarel.sweetcone.mall.MallActivity;
import cn.peldarel.sweetcone.mine.PersonalFillActivity;
import cn.peldarel.sweetcone.mine.ProfileSexActivity;
import cn.peldarel.sweetcone.sync.SyncService;
import cn.peldarel.sweetcone.sync.SysInitCache;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AppEventHandler {

	/**
	 * The field comes before the static block, so it is already set when the block registers it;
	 * putting the block first would register null.
	 */
	private static AppEventHandler instance = new AppEventHandler();

	private Context context;
	
	static {
		EventBus.getDefault().register(getInstance());
	}

	public static AppEventHandler getInstance() {
		return instance;
	}

	private AppEventHandler() {
	}

	public int setContext(Context context) {
		this.context = context;
		return 0;
	}

	@Subscribe
	public void onEvent(EventBusOptions data) {
		// Each case casts payload and context to a fixed type, so a sender must pair the cmd with
		// matching objects or the cast throws ClassCastException; unknown codes are ignored.
		switch (data.cmd) {
            case 6001:
                forceLogout((boolean) data.payload);
                break;
            case 2002:
                AnchorDetailsActivity.startWithUser(data.context, (User) data.payload);
                break;
            case 6002:
                resumeSync();
                break;
            case 6008:
                SyncService.startForcedSync(data.context);
                break;
            case 6025:
                MallActivity.start((Activity) data.context, 0);
                break;
            case 6026:
                // This branch ignores the payload and reads the user from AccountManager instead.
                User newUser = AccountManager.getInstance().getUser();
                PersonalFillActivity.start((ActivityLauncher) data.context, newUser, 31);
                break;
			case 2005:
				ProfileSexActivity.start((BaseActivity) data.context, (User) data.payload, data.resultCode);
				break;
			default:
				break;
		}
	}
	public void forceLogout(boolean showChatTab) {
		BBBaseHttpMessage message = new BBBaseHttpMessage<>(
				1001002);
		ConnectionManager.getInstance().sendMessage(message);
		// Clearing the cache and account state is queued on the main looper, so when called from
		// the main thread it runs after the launcher intent below has been issued.
		new Handler(BaseApplication.getContext().getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				SysInitCache.getInstance().setData(null);
				AppEventHandler.logout();
				AccountManager.getInstance().setLogined(false);
			}
		});

		final Context context = BaseApplication.getContext();
		Intent intent = new Intent(context, LauncherActivity.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// NEW_TASK is needed because the application context is not an Activity; CLEAR_TOP drops
		// activities above an existing launcher instance.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		// The boolean argument reaches LauncherActivity under the "is_force_logout" extra.
		intent.putExtra("is_force_logout", showChatTab);
		context.startActivity(intent);
	}
	public static void logout() {
		// 停止轮询服务
		PollingService.stopPolling(BaseApplication.getContext());

		AccountManager.getInstance().logout();
		StrategyManager.getInstance().updateStrategy(null);

		UserSettingsManager.getInstance().updateNewUid(null);

		StategyConfigData strategyConfig = StrategyManager.getInstance()
				.getStrategyConfig();

		if (strategyConfig != null) {
			strategyConfig.startPicUrl = null;
		}
		
		StrategyManager.getInstance().updateStrategy(null);
		
	}
	private void resumeSync() {
		// Sync is started on the main thread even when the event arrives on another thread.
		new Handler(BaseApplication.getContext().getMainLooper()).post(new Runnable() {
			
			@Override
			public void run() {
				SyncService.startSync(BaseApplication.getContext());
			}
		});
	}
}
