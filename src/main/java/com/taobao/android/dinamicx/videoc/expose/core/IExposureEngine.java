package com.taobao.android.dinamicx.videoc.expose.core;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 曝光引擎
 */
public interface IExposureEngine<ExposeKey, ExposeData> extends IExposureZoneRunner<ExposeKey, ExposeData> {

    /**
     * 启动
     */
    void start(@Nullable String scene);

    /**
     * 停止
     */
    void stop();

    /**
     * exposure cache
     */
    void exposeCache();

    /**
     * trigger zone to expose
     */
    void triggerExpose();

    /**
     * trigger the scene to expose
     */
    void triggerExpose(@NonNull String scene);

    /**
     * exposure zone exposure
     */
    void triggerReExpose();

    /**
     * trigger_re-expose the scene to expose; the scene only
     */
    void triggerReExpose(@NonNull String scene);
}
