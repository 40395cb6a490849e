package com.alibaba.android.split.core.missingsplits;

import android.app.Application;

/**
 * An Application subclass that runs a check for missing splits before
 * {@code onCreate()} proceeds.
 * <p>
 * Apps extending this class cannot override {@code onCreate()} but instead override
 * {@link #onCreateCustom()}, which is only called when no splits are missing. Typical usage is:
 * <p>
 * <code><pre>
 * public class MyApplication extends MissingSplitsDetectingApplication {
 *
 *   public void onCreateCustom() {
 *     // Do onCreate stuff here
 *   }
 *  }
 * </pre></code>
 * <p>
 */
public class MissingSplitsDetectingApplication extends Application {

    /**
     * Guards against a second onCreate call, which would rerun the missing-splits check and
     * startup.
     */
    private boolean onCreateCalled = false;

    @Override
    public final void onCreate() {
        if (onCreateCalled) {
            throw new IllegalStateException(
                    "The onCreate method must be invoked at most once.");
        }
        onCreateCalled = true;
        MissingSplitsCheck missingSplitsDetector = MissingSplitsDetectorProvider.createDetector(this);
        // When splits are missing, neither super.onCreate() nor onCreateCustom() runs, so
        // subclasses must not rely on their initialisation having happened.
        if (!missingSplitsDetector.hasMissingSplits()) {
            super.onCreate();
            onCreateCustom();
        }
    }

    /**
     * To be implemented by subclasses.
     */
    public void onCreateCustom() {
    }

}
