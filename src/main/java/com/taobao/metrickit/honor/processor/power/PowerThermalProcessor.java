/*
 * Handles events 40, 41 and 42 by power type: each one increments a per-type "count" under the
 * metric tag and writes an entry to the reporter tag holding pid, diagnostic info and the current
 * uptime.
 */
package com.taobao.metrickit.honor.processor.power;

import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.taobao.metrickit.context.MetricContext;
import com.taobao.metrickit.core.CommentSubmitter;
import com.taobao.metrickit.core.MetricSource;
import com.taobao.metrickit.processor.CameraManualFocusCompat;
import com.taobao.metrickit.store.MetricTag;

public class PowerThermalProcessor extends CameraManualFocusCompat<MetricSource, CommentSubmitter> {
    private final MetricTag reporter;

    public PowerThermalProcessor(MetricContext context, MetricTag os, MetricTag reporter, MetricSource source) {
        super(context, os, source);
        this.reporter = reporter;
    }

    @Override
    protected int[] getEventIds() {
        return new int[] {40, 41, 42};
    }

    @Override
    protected void process(@NonNull CommentSubmitter event) {
        // Events without a power type are neither counted nor reported.
        final String powerType = event.get("powerType", null);
        if (powerType == null) {
            return;
        }
        getMetricTag().child(powerType).edit().increment("count").commit();

        // The entry key is the event's happenTime, or the current wall-clock time in seconds when
        // absent; pid defaults to -1.
        reporter.child(powerType).child(String.valueOf(event.get("happenTime",
                Long.valueOf(System.currentTimeMillis() / 1000L)))).edit()
            .put("pid", (long) event.get("pid", -1)).put("diagInfo", event.getString("diagInfo"))
            .put("eventTime", SystemClock.uptimeMillis())
            .commit();
    }
}
