package com.alibaba.triver.basic.api;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;

/**
 * The location client the mini program APIs share, kept by LocationHolder: a request releases it
 * (stops locating) when its answer came, the API's owner destroys it when it goes away.
 */
public class BasePreStat {
    private static final BasePreStat INSTANCE = new BasePreStat();

    public static BasePreStat getInstance() {
        return INSTANCE;
    }

    private BasePreStat() {
    }

    public AMapLocationClient getLocationClient(Context context) throws Exception {
        return LocationHolder.getInstance().getLocationClient(context);
    }

    public void releaseLocationClient() {
        LocationHolder.getInstance().stopLocation();
    }

    public void destroyLocationClient() {
        LocationHolder.getInstance().release();
    }
}
