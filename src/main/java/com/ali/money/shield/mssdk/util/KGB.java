/*
 * Wraps one SharedPreferences file, kgb.config.ex, opened in multi-process mode, behind static
 * typed read and write helpers. It also holds process-wide settings: the environment mode that
 * ConfigUpdater reads to pick its sync interval, and a key string. Writes use apply, so they are
 * queued asynchronously rather than committed before the method returns. Strings are stored
 * encrypted through SecurityHelper and read back through readString, which needs the same key to
 * decrypt them.
 */
package com.ali.money.shield.mssdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import mtopsdk.mtop.domain.EnvModeEnum;

/**
 * 存储配置信息
 * 
 */
public class KGB {

    /**
     * Starts as ONLINE until setEnvMode changes it, and is shared by every caller in the process.
     */
    public static  EnvModeEnum envMode = EnvModeEnum.ONLINE;
    /**
     * Stays null until setKey is called, and getKey returns whatever value was set last.
     */
    private static String key = null;

    public static String getKey() {
        return key;
    }

    /**
     * The key parameter shadows the static field, so decryption uses the caller's key. An absent
     * entry, an empty stored value and a decryption returning null all give an empty string, so
     * callers cannot tell these cases apart.
     */
    public static String readString(Context ctx, String field, String key) {
        SharedPreferences pref = ctx.getSharedPreferences("kgb.config.ex",
                Context.MODE_MULTI_PROCESS);
        String raw = pref.getString(field, "");
        if (!"".equals(raw)) {
            String result = SecurityHelper.decrypt(ctx, key, raw);
            if (result == null) {
                return "";
            }
            return result;
        }
        return "";
    }

    public static void writeInt(Context c, String keyName, int val) {
        if (keyName == null)
            return;
        SharedPreferences pref = c.getSharedPreferences("kgb.config.ex",
                Context.MODE_MULTI_PROCESS);
        pref.edit().putInt(keyName, val).apply();
    }

    public static void writeLong(Context c, String keyName, long val) {
        if (keyName == null)
            return;
        SharedPreferences pref = c.getSharedPreferences("kgb.config.ex",
                Context.MODE_MULTI_PROCESS);
        pref.edit().putLong(keyName, val).apply();

    }

    public static void writeEncryptedString(Context c, String key, String val,
            String encryptKey) {
        // A null name or value makes the call a no-op and leaves any earlier entry in place.
        if ((key == null) || (val == null))
            return;

        SharedPreferences pref = c.getSharedPreferences("kgb.config.ex",
                Context.MODE_MULTI_PROCESS);
        String encrypt = SecurityHelper.encrypt(c, encryptKey, val);
        pref.edit().putString(key, encrypt).apply();
    }

    public static void writeBoolean(Context c, String key, boolean val) {
        if (key == null)
            return;
        SharedPreferences pref = c.getSharedPreferences("kgb.config.ex",
                Context.MODE_MULTI_PROCESS);
        pref.edit().putBoolean(key, val).apply();
    }

    public static void setKey(String _key) {
        key = _key;
    }

    public static void setEnvMode(EnvModeEnum _envMode) {
        envMode = _envMode;
    }

    /**
     * Returns def when no entry exists under this name; unlike the writers, the readers do not
     * check the name for null.
     */
    public static int readInt(Context ctx, String key, int def) {
        SharedPreferences pref = ctx.getSharedPreferences("kgb.config.ex",
                Context.MODE_MULTI_PROCESS);
        return pref.getInt(key, def);
    }

    public static long readLong(Context ctx, String key, long def) {
        SharedPreferences pref = ctx.getSharedPreferences("kgb.config.ex",
                Context.MODE_MULTI_PROCESS);
        return pref.getLong(key, def);

    }

    public static boolean readBoolean(Context ctx, String key, boolean def) {
        SharedPreferences pref = ctx.getSharedPreferences("kgb.config.ex",
                Context.MODE_MULTI_PROCESS);
        return pref.getBoolean(key, def);
    }

}
