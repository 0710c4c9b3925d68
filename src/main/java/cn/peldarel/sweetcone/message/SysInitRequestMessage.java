/*
 * Builds the system init request for command 1001000, collecting device, app and user details as
 * parameters in the constructor. The values come from the device and user managers, Build, the
 * version manager, the analytics channel and a stored referrer setting. A few are added only when
 * present. isUpdate is a flag that callers set on the message.
 */
package cn.peldarel.sweetcone.message;

import android.os.Build;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adk.base.mananger.DeviceIdManager;
import cn.peldarel.adk.base.mananger.DeviceInfoMananger;
import cn.peldarel.adk.base.mananger.DeviceTokenManager;
import cn.peldarel.adk.base.mananger.UserSettingsManager;
import cn.peldarel.adk.base.mananger.VersionManager;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.config.ConfigManager;
import cn.peldarel.adk.core.data.VersionInfo;
import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.baobao.config.AppConfig;

import com.umeng.analytics.AnalyticsConfig;

public class SysInitRequestMessage extends BBBaseHttpMessage {

	/**
	 * Parameter key names used in the request.
	 */
	public static final String UID = "uId";
	public static final String DEVICE_OP = "deviceOp";
	public static final String DEVICE_OS = "deviceOs";
	public static final String DEVICE_TOKEN = "deviceToken";
	public static final String DEVICE_TOKEN_TYPE = "deviceTokenType";
	public static final String DEVICE_INFO = "deviceInfo";
	public static final String APP_VERSION = "appVersion";
	public static final String DEVICE_TYPE = "deviceType";
	public static final String APP = "app";
	public static final String API_VERSION = "apiVersion";
	public static final String APP_CHANNEL = "channel";
	public static final String DEVICE_ID = "deviceId";
    public static final String APP_DEEPLINK = "deepLink";
    public static final String APP_NETTYPE = "netType";

	public SysInitRequestMessage() {

		super(1001000);
		addParam(DEVICE_ID, DeviceIdManager.getInstance().getDeviceId());
		addParam(DEVICE_OP, Build.VERSION.RELEASE);
		addParam(DEVICE_OS, "Android");
		addParam(DEVICE_TYPE, Build.MODEL);
		addParam("appName", AppConfig.appName);
		// The attach parameter is sent only when a device token is configured; an empty or absent
		// token leaves it out.
		if (StringUtils.isNotEmpty(AppConfig.deviceToken)) {
			addParam("attach", AppConfig.deviceToken);
		}
		addParam(SysInitRequestMessage.UID, UserSettingsManager.getInstance()
				.getNewUid());
		// When no version info is available, both apiVersion and appVersion are left out of the
		// request.
		VersionInfo vinfo = VersionManager.getInstance().getVersionInfo();
		if (vinfo != null) {
			addParam(API_VERSION, vinfo.getInnerVersionName());
			addParam(APP_VERSION, vinfo.getVersonName());
		}
		// The token is looked up by the current token type, and that type from getTokenType is
		// sent alongside it.
		addParam(DEVICE_TOKEN, DeviceTokenManager.getToken(DeviceTokenManager
				.getTokenType()));
		addParam(DEVICE_TOKEN_TYPE, DeviceTokenManager.getTokenType());
		addParam(DEVICE_INFO, DeviceInfoMananger.getInstance().getDeviceInfo());
		// The channel is read from the analytics configuration using the application context.
		addParam(APP_CHANNEL,
				AnalyticsConfig.getChannel(BaseApplication.getContext()));

        // The stored google_play_referrer value defaults to empty, and only a non-empty one is
        // sent as deepLink.
        String deepLink = ConfigManager.getString("google_play_referrer","");
        if(StringUtils.isNotEmpty(deepLink))
        {
            addParam(APP_DEEPLINK,deepLink);
        }
	}

	/**
	 * Not added as a request parameter here; a local flag for callers, false until setIsUpdate is
	 * called.
	 */
	private boolean isUpdate = false;

	public boolean isUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}
}
