/*
 * Receives power usage results as the Binder-side callback and hands them to a thread that waits
 * on a lock and condition supplied by the caller. receiveQueryData stores the stats, wakes every
 * waiter on the condition, and then reports completion through the given handle. The waiting side
 * reads the result with getPowerStats after it wakes.
 */
package com.hihonor.mcs.system.diagnosis.core.resource;

import android.util.Log;

import com.hihonor.mcs.system.diagnosis.core.IDoQueryComplete;
import com.hihonor.mcs.system.diagnosis.core.StringBuilderUtil;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

public class PowerUsageCallbackWrapper extends IPowerUsageCallback.Stub {
    private static final String TAG = "PowerUsageCallbackWrapper";

    /**
     * Both the lock and the condition may be null; in that case no thread is signalled and only
     * the completion report runs.
     */
    private Lock powerUsageLock;

    private Condition powerUsageCondition;

    private IDoQueryComplete completion;

    private PowerUsageStats powerUsageStats = null;

    public PowerUsageCallbackWrapper(Lock lock, Condition condition) {
        powerUsageLock = lock;
        powerUsageCondition = condition;
    }

    /**
     * Stores the result, wakes the waiting threads and reports completion.
     *
     * @param stats      stats
     * @param completion completion
     */
    @Override
    public void receiveQueryData(PowerUsageStats stats, IDoQueryComplete completion) {
        // The fields are assigned before signalling, so a waiter woken by signalAll already finds
        // the stats set.
        this.powerUsageStats = stats;
        this.completion = completion;
        if (powerUsageLock != null && powerUsageCondition != null) {
            // Condition.signalAll requires holding the associated lock, so the lock is taken
            // first.
            powerUsageLock.lock();
            try {
                powerUsageCondition.signalAll();
            } catch (Exception exception) {
                Log.e(TAG, "receiveQueryData signalAll Exception" + exception.getMessage());
            } finally {
                try {
                    powerUsageLock.unlock();
                } catch (Exception exception) {
                    Log.e(
                            TAG,
                            StringBuilderUtil.newBuilderWith("receiveQueryData unlock Exception")
                                    .append(exception.getMessage())
                                    .toString());
                }
            }
        }

        // Failures while reporting completion are logged and not rethrown, so they never reach the
        // Binder caller.
        try {
            if (completion != null) {
                completion.doQueryComplete(this);
            }
        } catch (Exception exception) {
            Log.e(
                    TAG,
                    StringBuilderUtil.newBuilderWith("Unable to report completion:")
                            .append(exception.getMessage())
                            .toString());
        }
    }

    public PowerUsageStats getPowerStats() {
        return this.powerUsageStats;
    }
}
