/*
 * Gets an app key, a cached device token and encrypted or decrypted strings from
 * SecurityGuardManager and DeviceSecuritySDK. getAppKey picks a key by the current environment
 * index, and that key is what getUmid, encrypt and decrypt take. getUmid caches the token and its
 * fetch time through KGB, fetching again after four weeks. Encrypt and decrypt return an empty
 * string when the security guard is unavailable.
 */
package com.ali.money.shield.mssdk.util;

import android.content.Context;

import com.taobao.dp.DeviceSecuritySDK;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

public class SecurityHelper {

	public static String defaultKey = "YOUR_DEFAULT_KEY";

	/**
	 * Returns the stored key for the environment index, the built-in default when the store has
	 * none, or null when the guard or its data store component is missing.
	 */
	public static String getAppKey(Context context) {
		String appKey = "YOUR_APP_KEY";

		int env = KGB.envMode.getEnvMode();
		try {
			SecurityGuardManager securityGuardManager = SecurityGuardManager
					.getInstance(context);
			IStaticDataStoreComponent dataStoreComp;
			if (securityGuardManager != null
					&& (dataStoreComp = securityGuardManager
							.getStaticDataStoreComp()) != null) {
				String key = dataStoreComp.getAppKeyByIndex(env);
				if (key != null) {
					appKey = key;
				}
			} else {
				// no security guard available: no app key
				appKey = null;
			}
		} catch (Exception e) {
		}

		SdkLog.log("MS-SDK", "AppKey: " + appKey);
		return appKey;
	}

	/**
	 * umid
	 */
	public static String getUmid(Context context, String appKey) {
		// A default of 0 makes the first call see a huge elapsed time, so it fetches a token.
		long last_time = KGB.readLong(context, "umidtime", 0L);
		long cur_time = System.currentTimeMillis();
		String umid = KGB.readString(context, "umid", appKey);
		// Four weeks is 2,419,200,000 ms, above the int maximum, so the trailing long literal
		// keeps the product from overflowing.
		if (umid == null || "".equals(umid)
				|| (cur_time - last_time) >= 4 * 7 * 24 * 60 * 60 * 1000l) {

			int env = 0;

			int envMode = KGB.envMode.getEnvMode();
			// Modes 1 and 2 map to SDK values 2 and 1; any other mode passes 0.
			switch (envMode) {
			case 1:
				env = 2;
				break;
			case 2:
				env = 1;
				break;
			}

			DeviceSecuritySDK sdk = DeviceSecuritySDK.getInstance(context);
			sdk.initSync(appKey, env, null);
			umid = sdk.getSecurityToken();
			// The saved token and timestamp let calls within four weeks skip the SDK.
			KGB.writeEncryptedString(context, "umid", umid, appKey);
			KGB.writeLong(context, "umidtime", cur_time);
		}
		return umid;

	}

	/**
	 * 加密
	 */
	public static String encrypt(Context context, String data, String appkey) {
		// Stays empty if the guard or its encrypt component is missing.
		String ret = "";
		IStaticDataEncryptComponent staticSafeComp = null;
		try {
			SecurityGuardManager securityGuardManager = SecurityGuardManager
					.getInstance(context);
			if (securityGuardManager == null) {
				SdkLog.log("MS-SDK", "Get security guard instance failed");
				return ret;
			}

			staticSafeComp = securityGuardManager.getStaticDataEncryptComp();
			if (staticSafeComp != null) {
				ret = staticSafeComp.staticSafeEncrypt(16, data, appkey);

			}
		} catch (Exception ex) {
			if (appkey == null || appkey.isEmpty() || staticSafeComp == null) {
				ret = "";
			} else {
				ret = staticSafeComp
						.staticSafeEncrypt(16, defaultKey, appkey);
			}
		}
		return ret;
	}

	/**
	 * 解密
	 */
	public static String decrypt(Context context, String data, String appkey) {
		String ret = "";
		IStaticDataEncryptComponent staticSafeComp = null;
		try {
			SecurityGuardManager securityGuardManager = SecurityGuardManager
					.getInstance(context);
			if (securityGuardManager == null) {
				SdkLog.log("MS-SDK", "Get security guard instance failed");
				return ret;
			}

			staticSafeComp = securityGuardManager.getStaticDataEncryptComp();
			if (staticSafeComp != null) {
				ret = staticSafeComp.staticSafeDecrypt(16, data, appkey);

				if (ret == null) {
					ret = staticSafeComp.staticSafeDecrypt(16, defaultKey,
							appkey);

				}

			}
		} catch (Exception ex) {
			if (appkey == null || appkey.isEmpty() || staticSafeComp == null) {
				ret = "";
			} else {
				ret = staticSafeComp
						.staticSafeDecrypt(16, defaultKey, appkey);
			}
		}
		return ret;
	}
}
