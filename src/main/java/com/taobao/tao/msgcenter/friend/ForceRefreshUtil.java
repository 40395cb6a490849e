/*
 * Stores and reads integer flags in the application's default SharedPreferences under caller-given
 * keys.
 */
package com.taobao.tao.msgcenter.friend;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

public class ForceRefreshUtil {
	public static final String TAG = "ForceRefreshUtil";
	public static final String KEY_REFRESH_DATA = "com.taobao.contacts.common.keyrefreshdata";
	
	@Deprecated
	public static final int version = 1;
	
	public static void addSharePreference(String keyRefreshData, int value) {
		if (Env.isDebug()) {
			MessageLog.d(TAG, "add SharePreferences---keyRefreshData="+keyRefreshData+";value="+value);
		}
		// A null key is ignored after the debug log; a negative value removes the key instead of
		// storing it.
		if (keyRefreshData == null) return;
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(Env.getApplication()).edit();
		if (value < 0) {
			editor.remove(keyRefreshData);
		} else {
			editor.putInt(keyRefreshData, value);
		}
		// apply() updates memory at once and writes to disk in the background.
		editor.apply();
	}
	
	public static int getSharePreference(String keyRefreshData) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Env.getApplication());
		// A missing key reads as 0, so a removed key and a stored 0 look the same to callers.
		int value = sp.getInt(keyRefreshData, 0);
		if (Env.isDebug()) {
			MessageLog.d(TAG, "get SharePreferences---keyRefreshData="+keyRefreshData+";value="+value);
		}
		return value;
	}
}
