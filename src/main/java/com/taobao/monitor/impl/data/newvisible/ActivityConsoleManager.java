/*
 * Overlays a text console on each newly created activity and forwards text to it on the main
 * thread. The constructor registers this object for activity lifecycle callbacks through
 * ApmManager. Only onActivityCreated does any work: it attaches a new ActivityConsole to the decor
 * view when that view is a FrameLayout. showInfo then writes to the most recently created console.
 */
package com.taobao.monitor.impl.data.newvisible;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.application.common.Apm;
import com.taobao.application.common.ApmManager;

public class ActivityConsoleManager implements IConsole, Apm.OnActivityLifecycleCallbacks {

    /**
     * Replaced on every qualifying onActivityCreated, so it always points at the latest console;
     * consoles attached to earlier activities are no longer updated.
     */
    ActivityConsole console = null;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public ActivityConsoleManager() {
        ApmManager.addActivityLifecycle(this, true);
    }

    @Override
    public void showInfo(final String value) {
        // Before any activity has been created with a FrameLayout decor, the text is dropped
        // rather than queued.
        if (console != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Reads the field when the runnable runs, which may be a newer console than
                    // the one present when showInfo was called.
                    console.showInfo(value);
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        View decor = activity.getWindow().getDecorView();
        // Activities whose decor view is not a FrameLayout get no console and leave the current
        // one unchanged.
        if (decor instanceof FrameLayout) {
            console = new ActivityConsole(activity);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            ((FrameLayout)decor).addView(console.textView(), layoutParams);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
