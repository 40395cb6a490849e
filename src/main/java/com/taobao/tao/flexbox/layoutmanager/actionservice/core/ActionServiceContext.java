package com.taobao.tao.flexbox.layoutmanager.actionservice.core;

import android.content.Context;

/** The application context of the action service: the one Globals keeps. */
public class ActionServiceContext {
    public static void init(Context context) {
        Globals.initApplication(context);
    }

    public static Context getContext() {
        return Globals.getApplication();
    }
}
