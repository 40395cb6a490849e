package com.taobao.gardelix.aliliveframework.utils;

import android.content.Context;
import android.text.TextUtils;

import com.gardelix.adapter.GardeLixAdapters;
import com.gardelix.adapter.nav.IActionUtils;
import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;

public class NavUtils {

    public static void nav(Context context, String action) {
        nav(context, action, false);
    }

    public static void nav(Context context, String action, boolean disableSmallWindow) {
        if (!TextUtils.isEmpty(action)) {
            if (action.startsWith("//")) {
                action = "http:" + action;
            }
        }

        // With no adapter registered nothing navigates, but the disable event below is still
        // posted when requested.
        IActionUtils actionUtils = GardeLixAdapters.getActionUtils();
        if(actionUtils != null) {
            actionUtils.nav(context, action);
        }

        if (disableSmallWindow) {
            // 禁用小窗口
            PelreRixEventCenter.getInstance().postEvent(
                    "com.taobao.taolive.room.mediaplatform_disable_smallwindow");
        }
    }

}
