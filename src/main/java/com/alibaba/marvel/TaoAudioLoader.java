/*
 * Loads four native audio libraries in a fixed order when the class is first initialised. Any
 * Throwable stops the sequence and is stored, leaving earlier libraries loaded but the flag false.
 * initialize() only reports whether all four loaded.
 */
package com.alibaba.marvel;

import android.util.Log;

public class TaoAudioLoader {

    private static final String TAG = "TaoAudioLoader";
    private static Throwable error;
    private static boolean isLibsLoaded = false;

    static {
        try {
            System.loadLibrary("neonui_shared");
            System.loadLibrary("soundmod");
            System.loadLibrary("taoaudio");
            System.loadLibrary("Alidenoise");
            isLibsLoaded = true;
        } catch (Throwable e) {
            Log.e(TAG, "load .so error:" + e.getMessage());
            error = e;
            isLibsLoaded = false;
        }
    }

    public static boolean initialize() {
        return isLibsLoaded;
    }

    private TaoAudioLoader() {
    }
}
