/*
 * Static helpers for the current account and other users: a login check, follow toggling, report
 * and block actions, and mappings from a numeric level to drawable or color resources. Follow,
 * report and block each send a BBBaseHttpMessage through the shared ConnectionManager and do not
 * wait for its reply. The four level mappers share levelThresholds, so changing that array moves
 * every tier at once.
 */
package cn.peldarel.sweetcone;

import android.content.Context;
import android.util.SparseArray;

import cn.peldarel.adk.R;
import cn.peldarel.adk.base.mananger.AccountManager;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.connection.ConnectionManager;
import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.adk.eventbus.EventBusOptions;
import cn.peldarel.adp.lib.util.ImageSelectUtils;
import cn.peldarel.baobao.dialog.DialogFactory;
import cn.peldarel.sweetcone.anti.AntiRequestFactory;
import cn.peldarel.sweetcone.data.User;

import org.greenrobot.eventbus.EventBus;

public class UserHelper {
	
	/**
	 * When not logged in it also posts an EventBusOptions with cmd 2012 and the given context for
	 * a subscriber to handle, and the caller still gets false.
	 */
	public static boolean checkLoggedIn(Context context) {
		boolean isLogined = AccountManager.getInstance().isLogined();
		if (!isLogined) {
			EventBusOptions eventBusOptions = new EventBusOptions(2012, context);
			EventBus.getDefault().post(eventBusOptions);
		}
		return isLogined;
	}

	public static boolean isProfileComplete() {
		User user = AccountManager.getInstance().getUser();
		return user != null && (user.userBase.sex == 0 || !StringUtils.isEmpty(user.userBase.nickName));
	}
	
	/**
	 * Flips isFollow locally before sending and returns the same mutated object, so the UI changes
	 * without waiting for the server. Any isFollow other than 1 counts as not following: 0 and 2
	 * both become 1 and send 1042000.
	 */
	public static User toggleFollow(Context context, User data) {
		BBBaseHttpMessage message; 
		if (data.userFollow.isFollow == 1) {
			message = new BBBaseHttpMessage<>(1042001);
			data.userFollow.isFollow = 0;
			ImageSelectUtils.showToast(context, context.getResources().getString(R.string.follow_cancel));
		} else {

			ImageSelectUtils.showToast(context, context.getResources().getString(R.string.follow_success));
			message = new BBBaseHttpMessage<>(1042000);
			data.userFollow.isFollow = 1;

		}
		// Both branches name the other user by userBase.uId under the "yUId" parameter.
		message.addParam("yUId", data.userBase.uId);
		ConnectionManager.getInstance().sendMessage(message);
		return data;
	}
	private static SparseArray<Object> sparseCache = new SparseArray<>(20);
	private static SparseArray<Object> sparseCacheAlt = new SparseArray<>(20);
	
	/**
	 * A null user does nothing, not even a dialog. Otherwise the request is sent only when the
	 * dialog's confirm Runnable runs, and callback runs right after sending, not after a reply.
	 */
	public static void reportUser(Context context, final User data, final Runnable callback) {
		if (data != null) {
			DialogFactory.showCommonDialog(context, false, null, context.getResources().getString(R.string.report_tip), new Runnable() {

				@Override
				public void run() {
					BBBaseHttpMessage message = AntiRequestFactory.createReportMessage(data.userBase.uId);
					ConnectionManager.getInstance().sendMessage(message);
					if (callback != null) {
						callback.run();
					}
				}
			});
		}
	}
	
	/**
	 * Same flow as reportUser, with the block tip text and a block message from
	 * AntiRequestFactory.
	 */
	public static void blockUser(Context context, final User data, final Runnable callback) {
		if (data != null) {
			DialogFactory.showCommonDialog(context, false, null, context.getResources().getString(R.string.add_black_tip), new Runnable() {

				@Override
				public void run() {
					BBBaseHttpMessage message = AntiRequestFactory.createBlackMessage(data.userBase.uId);
					ConnectionManager.getInstance().sendMessage(message);
					ConnectionManager.getInstance().sendMessage(message);
					if (callback != null) {
						callback.run();
					}
				}
			});
		}
	}
	/**
	 * Inclusive upper bounds of the first three tiers; any level above the last value falls into
	 * tier four.
	 */
	public final static int levelThresholds[] = { 15, 34, 58, 84 };

	/**
	 * Example: levels 15 and below give tier 1, including zero and negatives; 16 through 34 give
	 * tier 2; 58 gives tier 3; 85 gives tier 4.
	 */
	public static int getLevelIcon(int level) {
		int iconId;
		if (level <= levelThresholds[0]) {
			iconId = R.drawable.icon_level_1_14;
		} else if (level <= levelThresholds[1]) {
			iconId = R.drawable.icon_level_2_14;
		} else if (level <= levelThresholds[2]) {
			iconId = R.drawable.icon_level_3_14;
		} else {
			iconId = R.drawable.icon_level_4_14;
		}
		return iconId;
	}
	public static int getWhiteLevelIcon(int level) {
        int iconId;
        if (level <= levelThresholds[0]) {
            iconId = R.drawable.icon_level_white_1_14;
        } else if (level <= levelThresholds[1]) {
            iconId = R.drawable.icon_level_white_2_14;
        } else if (level <= levelThresholds[2]) {
            iconId = R.drawable.icon_level_white_3_14;
        } else {
            iconId = R.drawable.icon_level_white_4_14;
        }
        return iconId;
    }
	public static int getMyLevelIcon(int level) {
		int iconId;
		if (level <= levelThresholds[0]) {
			iconId = R.drawable.icon_my_wddj_xz_1;
		} else if (level <= levelThresholds[1]) {
			iconId = R.drawable.icon_my_wddj_xz_2;
		} else if (level <= levelThresholds[2]) {
			iconId = R.drawable.icon_my_wddj_xz_3;
		} else {
			iconId = R.drawable.icon_my_wddj_xz_4;
		}
		return iconId;
		
	}
	/**
	 * Returns a color resource id, not a drawable, using the same tier boundaries as the icon
	 * lookups.
	 */
	public static int getLevelGrade(int level) {
		int iconId;
		if (level <= levelThresholds[0]) {
			iconId = R.color.grade_star;
		} else if (level <= levelThresholds[1]) {
			iconId = R.color.grade_moon;
		} else if (level <= levelThresholds[2]) {
			iconId = R.color.grade_sun;
		} else {
			iconId = R.color.grade_crown;
		}
		return iconId;
	}
}
