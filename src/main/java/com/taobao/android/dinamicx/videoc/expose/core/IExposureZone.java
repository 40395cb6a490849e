/*
 * Contract for a keyed zone owning one exposure, with attach and detach bracketing its active
 * period, and a builder that wraps an exposure into a zone.
 */
package com.taobao.android.dinamicx.videoc.expose.core;

import android.support.annotation.NonNull;

/**
 * 曝光区域(观测丰富的曝光区域，如：Recyclerview可视区，TextureView显示区等)
 *
 * @param <ExposeKey>  曝光数据唯一标识(如:videoId)
 * @param <ExposeData> 曝光数据(如:视频播放路径)
 */
public interface IExposureZone<ExposeKey, ExposeData> {
    /**
     * get the zone unique key
     */
    @NonNull
    String key();

    /**
     * The exposure whose lifecycle attach and detach drive; runners match scenes against key().
     */
    @NonNull
    IExposure<ExposeKey, ExposeData> exposure();


    /**
     * Exposure begin
     */
    void attach();

    /**
     * Exposure destroy
     */
    void detach();


    void triggerReExpose();

    interface Builder<ExposeKey, ExposeData> {
        IExposureZone<ExposeKey, ExposeData> build(@NonNull IExposure<ExposeKey, ExposeData> exposure);

        IExposureZone<ExposeKey, ExposeData> build(@NonNull IExposure<ExposeKey, ExposeData> exposure,
                                                   @NonNull String key);
    }


}
