// Stand-in for the share SDK's clipboard watcher com.taobao.share.copy.ClipUrlWatcherControl: it follows the activity in
// front to show shared links found on the clipboard. The watcher is not started here, so it follows no activity.
package com.taobao.share.copy;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ClipUrlWatcherControl {
    private static final ClipUrlWatcherControl INSTANCE = new ClipUrlWatcherControl();

    public static ClipUrlWatcherControl instance() {
        return INSTANCE;
    }

    public WeakReference<Activity> getCurrentActivity() {
        return new WeakReference<>(null);
    }
}
