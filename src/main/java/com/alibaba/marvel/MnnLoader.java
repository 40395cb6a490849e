/*
 * Loads four native libraries in a fixed order when the class is first initialised. The first
 * Throwable stops the sequence and is stored, leaving earlier libraries loaded but the flag false.
 * initialize() only reports whether all four loaded.
 */
package com.alibaba.marvel;

import android.util.Log;

public class MnnLoader {

    private static final String TAG = "MnnLoader";
    private static Throwable error;
    private static boolean isLibsLoaded = false;

    static {
        try {
            System.loadLibrary("MNN");
            System.loadLibrary("MNN_CL");
            System.loadLibrary("MNN_Express");
            System.loadLibrary("mnnkitcore");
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

    private MnnLoader() {
    }
}
