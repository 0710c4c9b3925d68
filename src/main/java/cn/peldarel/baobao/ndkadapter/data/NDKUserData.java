/*
 * Collects device, version, network and server-host settings into one process-wide object for the
 * native layer. getAUserData() builds the instance on its first call and reads each field from the
 * config and manager singletons. Every later call only re-reads the network type. The getters for
 * save path, app version, client IP and uid refill their field when it is empty, which covers
 * values the first call did not manage to read.
 */
package cn.peldarel.baobao.ndkadapter.data;

import android.os.Environment;

import cn.peldarel.adk.base.mananger.DeviceIdManager;
import cn.peldarel.adk.base.mananger.UserSettingsManager;
import cn.peldarel.adk.base.mananger.VersionManager;
import cn.peldarel.adk.base.mananger.StrategyManager;
import cn.peldarel.adk.core.config.ApiConfig;
import cn.peldarel.adk.core.config.ConfigManager;
import cn.peldarel.adk.core.connection.LongConnectionManager;
import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.adp.lib.util.BdNetUtil;

import java.io.Serializable;

public class NDKUserData implements Serializable {
	private static final long serialVersionUID = 9099069628550451913L;

	/**
	 * Created lazily by getAUserData(). It stays null until that first call.
	 */
	private static NDKUserData instance;

	public String appVersion;
	
	public String apiVersion;
	
	public int longConnectStrategy;
	
	public int libcurlHttpStrategy;

	public int cdpUploadNetworkLog;
	
	//以下字段与策略相关
	public int peldarelErrorNum;
	
	public String serverHost;
	
	public String serverDefHost;
	
	public int mediaErrorNum;
	
	public String mediaHost;
	
	public String mediaDefHost;
	
	public int payErrorNum;
	
	public String payHost;
	
	public String payDefHost;
	
	private int passportErrorNum;

	private String passportHost;
	
	private String passportDefHost;
	
	
	public String pipeIp;
	
	public String pipeDefIp;
	
	public int pipeErrorThd;

	public String deviceId;
	
	/**
	 * Set to 3 for WIFI, 2 for 3G, 1 for 2G and 0 for UNAVAIL, and refreshed on each
	 * getAUserData() call.
	 */
	public int netType;

	public int bolMonitor;


	public String uId;
	
	public String clientIp;
	
	public String savePath;
	
	public static NDKUserData getAUserData() {
		if (instance == null) {
			instance = new NDKUserData();
			// The whole fill runs inside one try. If any read throws, the fields after it keep
			// their defaults and the half-filled instance is still kept. Because instance is
			// already non-null, later calls never repeat this block.
			try {
				instance.apiVersion = VersionManager.getInstance().getVersionInfo().getInnerVersionName();
				instance.deviceId = DeviceIdManager.getInstance().getDeviceId();
				// The strategy flags default to 1 and the error counters to 0 when no config value
				// is stored.
				instance.longConnectStrategy = ConfigManager.getInt("connect_server_key", 1);
				instance.libcurlHttpStrategy = ConfigManager.getInt("http_server_key", 1);
				instance.cdpUploadNetworkLog = ConfigManager.getInt("cdp_upload_nwlog_key", 1);

				instance.peldarelErrorNum = ConfigManager.getInt(LongConnectionManager.ERROR_NUM, 0);
				// Each service gets its stored host, falling back to a built-in default. The
				// matching DefHost field always holds that default, so both the current and the
				// fallback host are available.
				instance.serverHost = ConfigManager.getString(LongConnectionManager.HOST, ApiConfig.PELDAREL_HOST);
				instance.serverDefHost = ApiConfig.PELDAREL_HOST;

				instance.mediaErrorNum = ConfigManager.getInt(LongConnectionManager.ERROR_NUM_MEDIA, 0);
				instance.mediaHost = ConfigManager.getString(LongConnectionManager.MEDIA_HOST,
						"http://media.app.example/");
				instance.mediaDefHost = "http://media.app.example/";

				instance.payErrorNum = ConfigManager.getInt(LongConnectionManager.ERROR_NUM_PAY, 0);
				instance.payHost = ConfigManager.getString(LongConnectionManager.PAY_HOST, ApiConfig.PAY_HOST);
				instance.payDefHost = ApiConfig.PAY_HOST;

				instance.passportErrorNum = ConfigManager.getInt(LongConnectionManager.ERROR_NUM_PASSPORT, 0);
				instance.passportHost = ConfigManager.getString(LongConnectionManager.PASSPORT_HOST, ApiConfig.PASSPORT_HOST);
				instance.passportDefHost = ApiConfig.PASSPORT_HOST;
				
				// A status string other than these four leaves netType as it was, which is 0 on a
				// new instance.
				if (BdNetUtil.getStatusInfoString().equals("WIFI")) {
					instance.netType = 3;
				} else if (BdNetUtil.getStatusInfoString().equals("3G")) {
					instance.netType = 2;
				} else if (BdNetUtil.getStatusInfoString().equals("2G")) {
					instance.netType = 1;
				} else if (BdNetUtil.getStatusInfoString().equals("UNAVAIL")) {
					instance.netType = 0;
				}
				
				instance.clientIp = StrategyManager.getInstance().getStrategyConfig().clientIP;
				instance.bolMonitor = StrategyManager.getInstance().getStrategyConfig().bolMonitor;
				instance.uId = UserSettingsManager.getInstance().getNewUid();
				instance.appVersion = VersionManager.getInstance().getVersionInfo().getVersonName();
				instance.savePath = Environment.getExternalStorageDirectory() + "/baobao";

			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			// Later calls refresh only netType. All other fields keep the values read when the
			// instance was created.
			if (BdNetUtil.getStatusInfoString().equals("WIFI")) {
				instance.netType = 3;
			} else if (BdNetUtil.getStatusInfoString().equals("3G")) {
				instance.netType = 2;
			} else if (BdNetUtil.getStatusInfoString().equals("2G")) {
				instance.netType = 1;
			} else if (BdNetUtil.getStatusInfoString().equals("UNAVAIL")) {
				instance.netType = 0;
			}
		}

		return instance;
	}
	
	/**
	 * When isNotEmpty rejects savePath, the path is rebuilt under external storage the same way
	 * getAUserData() builds it.
	 */
	public String getSavePath(){
		if(!StringUtils.isNotEmpty(savePath)){
			savePath = Environment.getExternalStorageDirectory() + "/baobao";
		}
		return savePath;
	}
	
	/**
	 * Falls back to the version manager when appVersion was not filled, for example after an
	 * exception during creation. getClientIp() and getUId() use the same pattern with their own
	 * sources.
	 */
	public String getAppVersion(){
		if(!StringUtils.isNotEmpty(appVersion)){
			appVersion = VersionManager.getInstance().getVersionInfo().getVersonName();
		}
		return appVersion;
	}
	
	public String getClientIp(){
		if(!StringUtils.isNotEmpty(clientIp)){
			clientIp = StrategyManager.getInstance().getStrategyConfig().clientIP;
		}
		return clientIp;
	}
	
	public String getUId(){
		if(!StringUtils.isNotEmpty(uId)){
			uId = UserSettingsManager.getInstance().getNewUid();
		}
		return uId;
	}
}
