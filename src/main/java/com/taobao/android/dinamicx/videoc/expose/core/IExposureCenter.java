/*
 * Contract for a factory that turns one lifecycle listener and a pre-exposure delay into a ready
 * exposure object.
 */
package com.taobao.android.dinamicx.videoc.expose.core;

import android.support.annotation.NonNull;

import com.taobao.android.dinamicx.videoc.expose.core.listener.ExposureLifecycle;

public interface IExposureCenter<ExposeKey, ExposeData, CacheDataType> {

    /**
     * Compose an exposure
     *
     * @param delay 曝光前延时
     */
    @NonNull
    IExposure<ExposeKey, ExposeData> buildExposure(@NonNull ExposureLifecycle<ExposeKey, ExposeData> listener,
                                                   long delay);
}
