/*
 * Loads the native libraries once per process and reports whether they are available. On failure
 * it keeps the error in loadError, logs it and sends an analytics event through UserTrack.
 */
package com.taobao.android.librace;

import android.util.Log;

import com.taobao.tao.log.TLog;

import java.util.HashMap;

public class RaceLoader {
    public final static String TAG = "RaceLoader";
    public final static String TLOG_MODULE = "Race";
    public static Throwable loadError;
    private static boolean loaded;
    public static boolean isLoaded() {
        // A cached success returns at once; after a failure, each call tries the whole load again.
        if (loaded) {
            return true;
        }
        return loadLibraries();
    }

    private static synchronized boolean loadLibraries() {
        TLog.loge(TLOG_MODULE, "RaceLoader", "initialize_start");
        Throwable caughtException = null;
        // Libraries load in this order. If one throws, the later ones are not attempted and loaded
        // stays false.
        try {
            System.loadLibrary("pixelai");
            System.loadLibrary("freetype");
            System.loadLibrary("SECV");
            System.loadLibrary("race");

            loaded = true;
        } catch (final Throwable e) {
            caughtException = e;
            loadError = caughtException;
            loaded = false;
            TLog.loge("RaceLoader", "load library error", e);
            HashMap<String, String> kvMap = new HashMap<>();
            kvMap.put("bizType", "PelreRix");
            kvMap.put("event", "3");
            kvMap.put("exceptionMsg", caughtException.getMessage());
            kvMap.put("exceptionTrace", Log.getStackTraceString(caughtException));
            UserTrack.UTEventReport(2101, "RACE_Exception_LibraryLoad", kvMap);

        }
        return loaded;
    }

}
