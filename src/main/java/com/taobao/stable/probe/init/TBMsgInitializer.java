/*
 * Holds the application object, the device utdid and the user id as static values that any caller
 * reads through the static getters.
 */
package com.taobao.stable.probe.init;

import android.app.Application;

public class TBMsgInitializer {
    private static Application mApplication;
    private static String mUtdid;
    private static long mUserID;

    public static Application getApplication() {
        return mApplication;
    }

    public static String getUtdid() {
        return mUtdid;
    }

    public static long getUserID() {
        return mUserID;
    }
}
