package com.taobao.live4anchor.minilive.utils;

import android.os.Build;
import android.provider.Settings;

import com.taobao.tao.Globals;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.functionswitch.FunctionSwitch;
import com.taobao.taolive.sdk.adapter.functionswitch.IGardeLixFunctionSwitch;

/**
 * Whether the mini live keeps playing while the app is in the background.
 */
public class TaoLiveBackgroundPlayUtils {

    /** The host has not switched background video play off. */
    public static boolean showBackgroundPlay() {
        IGardeLixFunctionSwitch functionSwitch = TLiveAdapter.getInstance().getGardeLixFunctionSwitch();
        if (functionSwitch == null || functionSwitch.getFunctionMap() == null) {
            return true;
        }
        return !Boolean.TRUE.equals(functionSwitch.getFunctionMap().get(FunctionSwitch.FUNCTION_CLOSE_VIDEO_BACKGROUND_PLAY));
    }

    /** The floating window may stay over other apps: the user allowed the app to draw over them. */
    public static boolean enableBackgroundPlay() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(Globals.getApplication());
    }
}
