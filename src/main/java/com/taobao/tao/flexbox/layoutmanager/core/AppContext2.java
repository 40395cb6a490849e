package com.taobao.tao.flexbox.layoutmanager.core;

import android.content.Context;

/**
 * The layout engine's context: the Android context its pages run in, set by the page that hosts them.
 */
public class AppContext2 {
    private static Context context;

    public static void setContext(Context context) {
        AppContext2.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
