/*
 * Base for exposure zones: it fixes the zone key at construction, falling back to
 * DEFAULT_ZONE_KEY, and maps attach and detach onto prepare and destroy of the exposure that
 * subclasses supply through exposure().
 */
package com.taobao.android.dinamicx.videoc.expose.core;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public abstract class AbstractExposureZone<ExposeKey, ExposeData> implements IExposureZone<ExposeKey, ExposeData> {
    public static String DEFAULT_ZONE_KEY = "default_exposure";

    @NonNull
    private final String mKey;

    /**
     * A null key takes the value DEFAULT_ZONE_KEY holds at that moment; reassigning that field
     * later leaves existing zones unchanged.
     */
    public AbstractExposureZone(@Nullable String key) {
        if (key == null) {
            mKey = DEFAULT_ZONE_KEY;
        } else {
            mKey = key;
        }
    }

    /**
     * Exposure zone id
     *
     * @return the key given at construction, or {@link #DEFAULT_ZONE_KEY}
     */
    @Override
    @NonNull
    public String key() {
        return mKey;
    }


    /**
     * Exposure begin
     */
    @Override
    public void attach() {
        exposure().prepare();
    }

    /**
     * Exposure destroy
     */
    @Override
    public void detach() {
        exposure().destroy();
    }
}
