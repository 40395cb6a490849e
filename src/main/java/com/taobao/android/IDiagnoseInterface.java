/*
 * Abstract entry point for diagnosis: report business errors with extra info, and trigger named
 * scenes with optional facts.
 */
package com.taobao.android;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.android.diagnose.DiagnoseManager;
import com.taobao.android.diagnose.scene.engine.api.Facts;

import java.util.Map;

/**
 * 全链路诊断SDK
 */
public abstract class IDiagnoseInterface {
    public abstract void setBizError(String errorType, Map<String, String> extraInfo);

    public abstract void sceneTrigger(@NonNull String sceneName, @Nullable Facts facts);

    /**
     * Returns whatever implementation the DiagnoseManager singleton currently holds; this method
     * adds no fallback of its own.
     */
    public static IDiagnoseInterface getInstance() {
        return DiagnoseManager.getInstance().getDiagnoseInterface();
    }
}
