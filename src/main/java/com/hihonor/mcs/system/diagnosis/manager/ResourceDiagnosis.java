/*
 * Queries battery usage between two local date-times by converting both to epoch milliseconds and
 * asking a DiagKitManager. getInstance must be called from a thread that has its own Looper other
 * than the main one, and the manager is built with a Handler on that Looper.
 */
package com.hihonor.mcs.system.diagnosis.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hihonor.mcs.system.diagnosis.core.DiagKitManager;
import com.hihonor.mcs.system.diagnosis.core.resource.PowerUsageStats;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Optional;

/**
 * 电池事件诊断管理类
 *
 */
public class ResourceDiagnosis {
    private static ResourceDiagnosis resourceDiagnosis;

    private DiagKitManager diagKitInterface = null;

    private ResourceDiagnosis() {
    }

    /**
     * 单例模式电池事件初始化函数
     *
     * @param context 上下文
     * @return resourceDiagnosis
     */
    public static ResourceDiagnosis getInstance(Context context) {
        synchronized (ResourceDiagnosis.class) {
            if (ResourceDiagnosis.resourceDiagnosis == null) {
                ResourceDiagnosis.resourceDiagnosis = new ResourceDiagnosis();
            }

            // Looper.myLooper is null on a thread that never called Looper.prepare, and the main
            // Looper is refused, so both cases throw here.
            final Looper looper = Looper.myLooper();
            if (looper == null || looper == context.getMainLooper()) {
                throw new RuntimeException("Cannot invoke on the main thread or cannot get looper");
            }
            Handler handler = new Handler(looper);
            ResourceDiagnosis.resourceDiagnosis.diagKitInterface =
                DiagKitManager.getInstanceWithHandler(context, handler);

            return ResourceDiagnosis.resourceDiagnosis;
        }
    }

    /**
     * Interprets the date-time in the device's default zone; for example, with zone UTC,
     * 1970-01-01T00:00:01 yields 1000.
     */
    private static long getMilliTimestamp(LocalDateTime datetime) {
        return datetime.
            atZone(ZoneId.systemDefault())
            .toInstant()
            .toEpochMilli();
    }

    /**
     * 查询从起始到结束时间的电池使用情况
     *
     * @param start 起始时间
     * @param end 结束时间
     * @return <PowerUsageStats> 某一时间段的电池使用情况
     */
    public Optional<PowerUsageStats> queryPowerUsage(LocalDateTime start, LocalDateTime end) {
        // Guard for an instance whose manager was never set; yields an empty result instead of an
        // exception.
        if (diagKitInterface == null) {
            return Optional.empty();
        }
        // A null answer from the manager becomes Optional.empty, while a null start or end throws
        // NullPointerException in getMilliTimestamp.
        return Optional.ofNullable(diagKitInterface.queryPowerUsage(
            getMilliTimestamp(start), getMilliTimestamp(end)));
    }
}
