/*
 * Loads native libraries in order from a static initializer that runs once, on first
 * instantiation; each failure is only logged, so later loads still run.
 */
package com.taobao.android.audio;

import android.util.Log;

public class NativeLibLoader {

    static {
        try {
            System.loadLibrary("neonui_shared");
        } catch (Throwable th) {
            Log.e("neonui_shared", "load .so error:",  th);
        }

        try {
            System.loadLibrary("");
        } catch (Throwable th) {
            Log.e("", "load .a error:", th);
        }

        try {
            System.loadLibrary("taoaudio");
        } catch (Throwable th) {
            Log.e("taoaudio", "load .so error:",  th);
        }
    }

}
