/*
 * Keeps a process-wide map from tag to FloatWindow, so several overlays can coexist and be shown,
 * hidden or removed by tag.
 */
package com.taobao.pelrerix_opensdk.floatWindow;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LiveFloatManager {
    /**
     * ConcurrentHashMap rejects null keys, so find, show, hide and remove throw on a null tag.
     */
    private static final Map<String, FloatWindow> windows = new ConcurrentHashMap<>();

    public static void add(Context context, FloatProperties properties) {
        final String tag = properties.tag;

        if (TextUtils.isEmpty(tag)) {
            Log.e("LiveFloatManager", "create fail!, float tag is empty");
            return;
        }
        // A duplicate tag is rejected with a log message rather than replacing the live window.
        if (windows.containsKey(tag)) {
            Log.e("LiveFloatManager", "create fail!, float tag is exist");
            return;
        }

        FloatWindow window = new FloatWindow(context, properties);
        window.addToWindow();

        // The window is stored only after addToWindow returns, so an exception there leaves no
        // entry.
        windows.put(tag, window);
    }

    @Nullable
    public static FloatWindow find(String tag) {
        return windows.get(tag);
    }

    public static void show(String tag) {
        FloatWindow window = find(tag);
        if (window != null) {
            window.setShown(true);
        }
    }

    public static void hide(String tag) {
        FloatWindow window = find(tag);
        if (window != null) {
            window.setShown(false);
        }
    }

    public static void remove(String tag) {
        FloatWindow win = find(tag);
        if (win != null) {
            // Removed from the map before dismissing, so the tag is free again even if dismiss
            // fails.
            windows.remove(tag);
            win.dismiss();
        }
    }
}
