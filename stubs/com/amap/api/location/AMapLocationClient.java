// Stand-in for the location SDK's client (com.amap.api.location.AMapLocationClient, outside code). No location
// service stands behind it: a started request answers its listener, on the main thread, with no fix
// (AMapLocation.ERROR_NO_FIX).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers each startLocation with one no-fix location (ERROR_NO_FIX), posted to the main thread
 * for every listener and dropped if stopped first, and ignores the option; the real SDK reports
 * actual fixes.
 */
public class AMapLocationClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new ArrayList<>();
    private AMapLocationClientOption option;
    private boolean started;

    public AMapLocationClient(Context context) throws Exception {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void startLocation() {
        started = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                AMapLocation noFix = new AMapLocation(AMapLocation.ERROR_NO_FIX, 0, 0);
                for (AMapLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onLocationChanged(noFix);
                }
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listeners.clear();
    }
}
