package com.taobao.android.dinamicx.videoc.expose.zone;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.android.dinamicx.videoc.expose.core.AbstractExposureZone;

/**
 * 曝光区域的基类：保存区域所属的场景。
 * <p>
 * 子类（如 RecyclerViewZone）在 start/stop 中挂上或摘下自己的监听，并先调用这里的 start/stop。
 *
 * @param <ExposeKey>  曝光项的唯一标识
 * @param <ExposeData> 曝光项的数据内容
 */
public abstract class SdkLog<ExposeKey, ExposeData> implements ExposeZone<ExposeKey, ExposeData> {
    @NonNull
    private final String scene;

    /**
     * A zone built without a scene falls back to the core zones' default key, so the registry's
     * scene lookups never meet a null scene.
     */
    public SdkLog(@Nullable String scene) {
        this.scene = scene == null ? AbstractExposureZone.DEFAULT_ZONE_KEY : scene;
    }

    @NonNull
    @Override
    public String getScene() {
        return this.scene;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }
}
