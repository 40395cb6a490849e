// Stand-in for the device-id SDK (com.ta.utdid2.device.UTUtdid): a stable id made on this device once
// (random, 24 characters) and kept in the app's preferences.
package com.ta.utdid2.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

public class UTUtdid {
    private static final String PREFS = "utdid";
    private static final String KEY = "utdid";
    private static UTUtdid instance;
    private final Context context;
    private String value;

    private UTUtdid(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized UTUtdid instance(Context context) {
        if (instance == null) {
            instance = new UTUtdid(context);
        }
        return instance;
    }

    public synchronized String getValue() {
        if (value == null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            value = prefs.getString(KEY, null);
            if (value == null) {
                byte[] bytes = new byte[18];
                new SecureRandom().nextBytes(bytes);
                value = Base64.encodeToString(bytes, Base64.NO_WRAP | Base64.URL_SAFE);
                prefs.edit().putString(KEY, value).apply();
            }
        }
        return value;
    }
}
