/*
 * Wraps a subclass's measure of a view, where 100 means complete, into a reading meant for
 * repeated polling. Each poll posts a fresh measure to the main thread and works from an earlier
 * result. A view with a new hashCode restarts the reading at 0. Results stay one below the
 * measured value until 100 has held long enough.
 */
package com.taobao.monitor.impl.data;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.taobao.monitor.impl.util.TimeUtils;
import com.taobao.monitor.log.Logger;

public abstract class BasePreStat implements VisibilityPolicy {

    private int visibility = 0;

    private int lastViewHash = 0;
    private long lastChangeTime;
    private long visibleSince;

    public abstract int measure(View view);

    @Override
    public int getVisibility(final View view) {
        if (view.hashCode() != lastViewHash) {
            lastViewHash = view.hashCode();
            visibility = 0;
            lastChangeTime = TimeUtils.currentTime();
            visibleSince = 0;
            return visibility;
        } else if (visibility != 100) {
            // 在主线程测量
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        visibility = measure(view);
                        if (visibility == 100) {
                            visibleSince = TimeUtils.currentTime();
                        }
                    } catch (Exception e) {
                        Logger.logException(e);
                        visibility = 0;
                    }
                }
            });
        }
        // The measure posted above runs later, so this call works with the value from an earlier
        // measure.
        long now = TimeUtils.currentTime();
        if (visibleSince != 0) {
            // Example: if 100 arrived 4 time units after the reset, coe = (10 - 4) * 1.5 / 10 =
            // 0.9, so 100 is returned once more than 3.6 units have passed; a gap of 10 or more
            // makes coe 0.
            float coe = (10 - Math.min(10, visibleSince - lastChangeTime)) * 1.5f / 10.0f;
            if (now - visibleSince > (visibleSince - lastChangeTime) * coe) {
                return visibility;
            }
        }
        // 保证不要全量变成100
        return visibility - 1;
    }

}
