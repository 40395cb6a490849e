/*
 * Java entry points into the native resource layer. Each public method forwards to its native
 * counterpart only when RaceLoader reports the library loaded. Otherwise it just logs an error, so
 * the listener is not reached from here. runCallbackFunc is how RaceDownLoader and UnZipManager
 * complete a native callback id, passing an empty string on success or a message on failure.
 */
package com.taobao.android.librace.resource;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.Log;

import com.taobao.android.librace.RaceLoader;

public class RaceResourceManager {
    public static final String TAG = "RaceResourceManager";

    @Keep
    public interface RaceDownLoaderListenerWithErrorCode {
        @Keep
        void onRaceDownLoaderFinish(final String resId, final int errorCode, final String errorMessage);
    }

    @Keep
    public interface RaceDownLoaderListener {
        @Keep
        void onRaceDownLoaderFinish(final boolean isSuccess, final String message);
    }

    public static void downloadBuildInResource(Context context, final RaceDownLoaderListener listener) {
        if (RaceLoader.isLoaded()) {
            // The application context is handed to native code instead of the caller's context.
            nDownLoadBuildInResource(context.getApplicationContext(), listener);
        } else {
            Log.e(TAG, "nSetAndroidCachePath LibraryLoaded failed!");
        }
    }

    public static void setUrl(Context context, String id, String url, int type, final RaceDownLoaderListenerWithErrorCode listener) {
        if (RaceLoader.isLoaded()) {
            nSetUrl(context.getApplicationContext(), id, url, type, listener);
        } else {
            Log.e(TAG, "nSetUrl LibraryLoaded failed!");
        }
    }

    public static void runCallbackFunc(long callbackId, String jsonstr) {
        if (RaceLoader.isLoaded()) {
            nRunCallBackFunc(callbackId, jsonstr);
        } else {
            Log.e(TAG, "nRunCallBackFunc LibraryLoaded failed!");
        }
    }

    // ------------------------------- Native Methods -------------------------------------

    // native download tools
    private static native void nDownLoadBuildInResource(Context context, final RaceDownLoaderListener listener);

    /**
     * Takes the listener as Object, so setUrl can hand over its
     * RaceDownLoaderListenerWithErrorCode.
     */
    private static native void nSetUrl(Context context, String id, String url, int type, final Object listener);

    private static native void nRunCallBackFunc(long callbackId, String jsonstr);

}
