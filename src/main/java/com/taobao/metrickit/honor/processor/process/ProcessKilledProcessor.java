/*
 * Records process-exit events (id 61) under a child tag named after the process, storing the
 * happen time, pid, exit type and diagnostic info, with -1 for a missing time or pid.
 */
package com.taobao.metrickit.honor.processor.process;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.metrickit.context.MetricContext;
import com.taobao.metrickit.core.CommentSubmitter;
import com.taobao.metrickit.core.MetricSource;
import com.taobao.metrickit.processor.CameraManualFocusCompat;
import com.taobao.metrickit.store.MetricTag;

/**
 * 异常退出记录
 *
 */
public class ProcessKilledProcessor extends CameraManualFocusCompat<MetricSource, CommentSubmitter> {
    public ProcessKilledProcessor(@NonNull MetricContext context, @Nullable MetricTag metricTag,
            @NonNull MetricSource source) {
        super(context, metricTag, source);
    }

    @Override
    protected int[] getEventIds() {
        return new int[] {61};
    }

    @Override
    protected void process(@NonNull CommentSubmitter event) {
        final String processName = event.getString("processName");
        // A missing or empty process name gives no tag to write under, so the event is dropped.
        if (TextUtils.isEmpty(processName)) {
            return;
        }
        // Every event for the same process name is written to the same child tag.
        getMetricTag().child(processName)
            .edit()
            .put("happenTime", event.get("happenTime", -1L))
            .put("pid", event.get("pid", -1))
            .put("type", event.getString("type"))
            .put("diagInfo", event.getString("diagInfo"))
            .commit();
    }
}
