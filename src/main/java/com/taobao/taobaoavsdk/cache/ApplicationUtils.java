package com.taobao.taobaoavsdk.cache;

import android.content.Context;

import com.taobao.tao.Globals;

/**
 * The audio/video SDK's way to the app's context.
 */
public class ApplicationUtils {
    public static Context getAppContext() {
        return Globals.getApplication();
    }
}
