/*
 * Runs power-usage queries through a DiagKitManager client bound to the calling thread's looper.
 * getInstance must be called from a non-main thread that has a Looper, and it rebinds the shared
 * client to that thread on every call.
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
 * ResourceUsageManager management callback class
 *
 */
public class ResourceUsageManager {
    private static ResourceUsageManager sInstance;

    private DiagKitManager mClient = null;

    private ResourceUsageManager() {}

    /**
     * Reads the local time in the device's default zone; with a UTC default, 1970-01-01T00:00:01
     * gives 1000.
     */
    private static long toEpochMillis(LocalDateTime time) {
        return time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    public static ResourceUsageManager getInstance(Context context) {
        synchronized (ResourceUsageManager.class) {
            if (sInstance == null) {
                sInstance = new ResourceUsageManager();
            }
            Looper looper = Looper.myLooper();
            // Throws on a thread without a Looper and on the main thread, before a client is bound
            // on this call.
            if ((looper == null) || looper == context.getMainLooper()) {
                throw new RuntimeException("Cannot invoke on the main thread" + " or cannot get looper");
            }
            Handler workHandler = new Handler(looper);
            sInstance.mClient = DiagKitManager.getInstanceWithHandler(context, workHandler);
            return sInstance;
        }
    }

    public Optional<PowerUsageStats> queryPowerUsageStats(LocalDateTime startInterval, LocalDateTime endInterval) {
        if (mClient == null) {
            return Optional.empty();
        }
        // Both bounds are converted to epoch milliseconds, and a null result from the client
        // becomes an empty Optional.
        return Optional.ofNullable(mClient.queryPowerUsage(toEpochMillis(startInterval), toEpochMillis(endInterval)));
    }
}
