/*
 * Stores four notification switches in the application's default SharedPreferences and reads them
 * back into a Setting, using the same four keys in both directions.
 */
package com.taobao.message.chat.facade;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.taobao.message.chat.api.INotifacationFacade;
import com.taobao.message.kit.util.Env;

public class NotifacationFacadeImpl implements INotifacationFacade{

    @Override
    public void saveSetting(Setting setting) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(Env.getApplication()).edit();
        editor.putBoolean("ringOn", setting.ring);
        editor.putBoolean("is_VibrationOn", setting.vibrator);
        editor.putBoolean("is_OpenService", setting.systemNotifacation);
        editor.putBoolean("settingAppBanner", setting.innerNotifacation);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getSetting already sees these values.
        editor.apply();
    }

    @Override
    public Setting getSetting() {
        Setting setting = new Setting();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Env.getApplication());
        // These defaults apply when a key was never saved: on a fresh install, banner, ring and
        // system notification read true and vibration reads false.
        setting.innerNotifacation = sp.getBoolean("settingAppBanner", true);
        setting.ring = sp.getBoolean("ringOn", true);
        setting.vibrator = sp.getBoolean("is_VibrationOn", false);
        setting.systemNotifacation = sp.getBoolean("is_OpenService", true);
        return setting;
    }
}
