/*
 * Gives the messaging code one static entry point to the Android environment: the application,
 * private storage directories, debug flags, device and app identifiers, configuration values and
 * error reporting. Most values come from the environment-params provider held by ConfigManager.
 * When no provider is registered, getApplication and getTTID fall back to the Application stored
 * by setGlobalAppContext. Several other getters call the provider directly, so the provider must
 * be registered before they are used. Configuration lookups go through GlobalContainer, and a
 * failure there is logged and turns into the caller's default.
 */
package com.taobao.message.kit.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Debug;
import android.util.Log;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.config.IDefaultConfig;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.IAppVersionProvider;
import com.taobao.message.kit.provider.MonitorErrorParam;
import com.taobao.message.kit.provider.MonitorProvider;
import com.ut.device.UTDevice;

import java.io.File;
import java.util.Map;

import message.taobao.com.message_kit.AbConfig;

import mtopsdk.mtop.intf.Mtop;

/**
 * Env的数据目录
 */
public class Env {
	/**data sdk将数据放到dir目录里头*/
	private static final String DATA_SDK_DATA_DIR_NAME = "message_sdk";
	/** data sdk xml资源放到dir目录里头 */
	private static final String DATA_SDK_DATA_RES_NAME = "message_sdk_res";
	private static String TAG = "Env";
	public static Application sGlobalApp;
	/**
	 * Set once the private-test preference has been read, so later calls skip the read.
	 */
	private static volatile Boolean isPrivateTestInit = false;
	private static Boolean isPrivateTest;

	public static String getDataDir() {
		// getDir already creates the directory when it is absent, so the mkdirs check is a second
		// guard. An exception is rethrown only in debug builds; otherwise the path is returned
		// regardless.
		File file = Env.getApplication().getDir(DATA_SDK_DATA_DIR_NAME, Context.MODE_PRIVATE);
		try {
			if (!file.exists()) {
				file.mkdirs();
			}
		} catch (final Exception e) {
			if(Env.isDebug()) {
				throw e;
			}
		}
		return file.getAbsolutePath();
	}


	/**
	 * 专门用来存放下载资源的目录
	 */
	public static String getResourceDir() {
		// Same pattern as getDataDir, with a separate directory kept for downloaded resources.
		File file = Env.getApplication().getDir(DATA_SDK_DATA_RES_NAME, Context.MODE_PRIVATE);
		try {
			if (!file.exists()) {
				file.mkdirs();
			}
		} catch (final Exception e) {
			if(Env.isDebug()) {
				throw e;
			}
		}
		return file.getAbsolutePath();
	}


	public static void setGlobalAppContext(Application app) {
		// Stores the application context rather than the passed object, cast back to Application.
		sGlobalApp = (Application)app.getApplicationContext();
	}
	
	/**
	 * A registered provider takes precedence over sGlobalApp; with neither one, null is returned.
	 */
	public static Application getApplication() {
		if (ConfigManager.getInstance().getEnvParamsProvider() == null) {
			if (sGlobalApp != null) {
				return sGlobalApp;
			} else {
				return null;
			}
		} else {
			return ConfigManager.getInstance().getEnvParamsProvider().getApplication();
		}
	}

    public static String getTTID() {
    	if (ConfigManager.getInstance().getEnvParamsProvider() == null) {
			if (sGlobalApp != null) {
				// Without a provider, the value is read through the Mtop instance bound to
				// sGlobalApp.
				return Mtop.instance(sGlobalApp).i();
			} else {
				return null;
			}
		} else {
			return ConfigManager.getInstance().getEnvParamsProvider().getTTID();
		}
    }

    public static String getAppKey(String accountId) {
        return ConfigManager.getInstance().getEnvParamsProvider().getAppKey(accountId);
    }

	public static boolean isDebug() {
    	if (ConfigManager.getInstance().getEnvParamsProvider() != null) {
    		return ConfigManager.getInstance().getEnvParamsProvider().isDebug();
		}

		// Without a provider, debug is off.
		return false;
	}

	private static void checkPrivateTestInit() {
		if (isPrivateTestInit) {
			return;
		}
		// The flag is set before the preference is read, so later calls skip the read.
		isPrivateTestInit = true;
		isPrivateTest = SharedPreferencesUtil.getBooleanSharedPreference("msg_private_test_flag", false);
	}

	public static boolean isMessageModuleDebug() {
		checkPrivateTestInit();
		boolean ret = false;
		try {
			// AB_CONFIG_DEBUG is a nullable Boolean and is checked for null before unboxing; any
			// Throwable raised here leaves ret false.
			if ((AbConfig.AB_CONFIG_DEBUG != null && AbConfig.AB_CONFIG_DEBUG) || isPrivateTest) {
				ret = true;
			} else {
				ret = false;
			}
		} catch (Throwable ex) {
		}
		return ret;
	}

	public static boolean isDebuggerConnected() {
		return Debug.isDebuggerConnected();
	}

	public static int getType() {
		return ConfigManager.getInstance().getEnvParamsProvider().getEnvType();
	}
	
	public static boolean isAppBackground() {
		return ConfigManager.getInstance().getEnvParamsProvider().isAppBackGround();
	}

    public static String getMtopAccessKey(String accountId) {
        return ConfigManager.getInstance().getEnvParamsProvider().getMtopAccessKey(accountId);
    }

    public static String getMtopAccessToken(String accountId) {
        return ConfigManager.getInstance().getEnvParamsProvider().getMtopAccessToken(accountId);
    }

	public static boolean isMainProgress() {
		return ApplicationBuildInfo.isMainProcess();
	}

	public static Activity getCurrentActivity() {
		return ConfigManager.getInstance().getCurrentActivityProvider().getCurrentActivity();
	}

	public static String getUtdid() {
		if (Env.getApplication() != null) {
			return UTDevice.getUtdid(Env.getApplication());
		}
		return null;
	}


	public static String getDefaultConfig(String key, String defaultValue) {
		// Falls back to defaultValue when no IDefaultConfig is registered, when its map is null,
		// when the key is absent, or when a lookup throws; a throw is also logged.
		try {
			IDefaultConfig defaultConfig = GlobalContainer.getInstance().get(IDefaultConfig.class);
			if (defaultConfig != null) {
				Map<String, String> configMap = defaultConfig.getDefaultConfigMap();
				if (configMap != null) {
					String value = configMap.get(key);
					if (value != null) {
						return value;
					}
				}
			}
		} catch (Throwable t) {
			MessageLog.e(TAG, Log.getStackTraceString(t));
		}
		return defaultValue;
	}

	public static String getRuntimeConfig(String configArea, String key, String defaultValue) {
		try {
			IDefaultConfig defaultConfig = GlobalContainer.getInstance().get(IDefaultConfig.class);
			if (defaultConfig != null) {
				// When a config is registered, its runtime value is returned as it is, so
				// defaultValue applies only when none is registered or the lookup throws.
				return defaultConfig.getRuntimeValue(configArea, key);
			}
		} catch (Throwable t) {
			MessageLog.e(TAG, Log.getStackTraceString(t));
		}
		return defaultValue;
	}

	public static String getDingPaasAppkey() {
		return ConfigManager.getInstance().getEnvParamsProvider().getDingPaasAppKey();
	}

	public static String getUtDeviceId() {
		return UTDevice.getUtdid(Env.getApplication());
	}

	public static boolean isSellerApp() {
		return ConfigManager.getInstance().getEnvParamsProvider().isSellerApp();
	}

	public static boolean isMessageSDKCombineDatabase() {
		return ConfigManager.getInstance().getEnvParamsProvider().isMessageSDKCombineDatabase();
	}

	public static void slsReport(String trackPoint, String errorCode, String errorMsg, String pageName) {
		try {
			// In a debug build the RuntimeException below is caught by this method's own catch
			// block, so it is logged rather than passed to the caller.
			MonitorErrorParam param = new MonitorErrorParam.Builder(trackPoint, errorCode, errorMsg, pageName).build();
			MonitorProvider monitorAdapter = ConfigManager.getInstance().getMonitorAdapter();
			if (monitorAdapter == null) {
				if (Env.isDebug()) {
					throw new RuntimeException("messageAPISlsReport MonitorProvider is null");
				}
				MessageLog.e(TAG, "messageAPISlsReport MonitorProvider is null");
				return;
			}
			monitorAdapter.monitorError(param);
		} catch (Exception e) {
			e.printStackTrace();
			MessageLog.e(TAG, "messageAPISlsReport error :" + Log.getStackTraceString(e));
		}
	}

	public static boolean isTestVersion() {
		// With no version provider in the container, the app is treated as not a test build.
		IAppVersionProvider versionProvider = GlobalContainer.getInstance().get(IAppVersionProvider.class);
		if (versionProvider != null) {
			return versionProvider.isTestVersion();
		}
		return false;
	}

	public static boolean isUseLocalConversation() {
		return ConfigManager.getInstance().getEnvParamsProvider().useLocalConversation();
	}

	public static String getSystemVersion() {
		// Joins a fixed prefix with the provider's yw app id.
		return "4.5.8_ANDROID_" + ConfigManager.getInstance().getEnvParamsProvider().getYwAppId();
	}
}
