package com.taobao.android.dinamicx.videoc.expose.core;

import android.support.annotation.NonNull;

import java.util.Collection;
import java.util.List;

/**
 * 曝光Zone执行器
 */
public interface IExposureZoneRunner<ExposeKey, ExposeData> {
    /**
     * 注册曝光区域
     */
    void registerExposureZone(@NonNull IExposureZone<ExposeKey, ExposeData> zone);

    /**
     * run all zones
     */
    void runZone();

    /**
     * run zone that is the same as scene
     */
    void runZone(@NonNull String scene);

    /**
     * stop all zones
     */
    void stopZone();

    /**
     * stop zones that is the same as scene
     */
    void stopZone(@NonNull String scene);

    /**
     * find out all zones
     */
    Collection<IExposureZone<ExposeKey, ExposeData>> zones();

    /**
     * find out the zones that is the same as scene
     */
    List<IExposureZone<ExposeKey, ExposeData>> findZonesBySceneName(@NonNull String scene);
}
