/*
 * Declares the reporting contract for diagnosis; getInstance hands back whichever reporter
 * DiagnoseManager currently holds.
 */
package com.taobao.android;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.android.diagnose.DiagnoseManager;
import com.taobao.android.diagnose.scene.engine.model.DiagnoseParams;

import java.util.Map;

public abstract class DiagnoseReporter {

    public static DiagnoseReporter getInstance() {
        return DiagnoseManager.getInstance().getReporter();
    }

    /**
     * 场景上报
     */
    public abstract void report(@NonNull String scene, @Nullable DiagnoseParams params);

    /**
     * Event variant: takes a flat string map instead of a scene's DiagnoseParams, and carries no
     * nullness annotations.
     */
    public abstract void report(String event,Map<String,String> params);

}
