/*
 * Handles event type 61 by storing a process's latest exit record in a sub-domain named after that
 * process. Each commit overwrites the previous values, so only the most recent exit per process
 * name remains. A missing happenTime or pid is stored as -1. Events with no process name are
 * dropped.
 */
package com.taobao.metrickit.honor.processor.exit;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.metrickit.collector.DefaultCollector;
import com.taobao.metrickit.collector.DefaultCollectorResult;
import com.taobao.metrickit.context.MetricContext;
import com.taobao.metrickit.model.IDomainStorage;
import com.taobao.metrickit.processor.MetricProcessor;

/**
 * 处理App 退出事件
 */
public class AppExitProcessor extends MetricProcessor<DefaultCollector, DefaultCollectorResult> {
    public AppExitProcessor(@NonNull MetricContext context, @Nullable IDomainStorage storage, @NonNull DefaultCollector collector) {
        super(context, storage, collector);
    }

    @Override
    protected int[] getProcessEvents() {
        return new int[]{61};
    }

    @Override
    protected void doProcess(@NonNull DefaultCollectorResult result) {
        String processName = result.getEventStringData("processName");
        // The process name becomes the storage key, so a null or empty name stops the write.
        if (TextUtils.isEmpty(processName)) {
            return;
        }

        // 按进程名记录最近一次退出信息
        getStorage().getSubDomain(result.getEventStringData("processName"))
                .getEditor()
                .putLong("happenTime", result.getEventLongData("happenTime", -1L))
                .putInt("pid", result.getEventIntData("pid", -1))
                .putString("type", result.getEventStringData("type"))
                .putString("diagInfo", result.getEventStringData("diagInfo"))
                .commit();

    }
}
