package com.taobao.android.dinamicx.videoc.expose.core;

/**
 * One exposure of data keyed by ExposeKey. An exposure zone wraps exactly one exposure and drives
 * it: the zone's attach prepares it, the zone's detach destroys it.
 */
public interface IExposure<ExposeKey, ExposeData> {

    /**
     * Start watching for data to expose.
     */
    void prepare();

    /**
     * Stop and release the exposure.
     */
    void destroy();
}
