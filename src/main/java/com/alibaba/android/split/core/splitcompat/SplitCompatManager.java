package com.alibaba.android.split.core.splitcompat;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

/**
 * App-wide split state: whether the first install update has passed (installReady, set by the
 * listener registry), which splits the app holds, and whether split compat can run on this device.
 */
public class SplitCompatManager {
    private static final String TAG = "SplitCompatManager";
    private static final SplitCompatManager INSTANCE = new SplitCompatManager();

    public volatile boolean installReady;

    public static SplitCompatManager getInstance() {
        return INSTANCE;
    }

    /** Told when a downloaded module has been verified. */
    public void onModuleVerified() {
        Log.d(TAG, "module verified");
    }

    /** True when every named split is among the splits the app is installed with. */
    public static boolean isSplitInstalled(Context context, String... splitNames) {
        String[] installed = context.getApplicationInfo().splitNames;
        List<String> names = installed == null ? Arrays.<String>asList() : Arrays.asList(installed);
        return names.containsAll(Arrays.asList(splitNames));
    }

    /** Split compat loads splits on Android 5.0 (API 21) and above. */
    public static boolean isCompatSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
