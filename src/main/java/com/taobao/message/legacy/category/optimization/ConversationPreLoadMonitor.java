/*
 * Process-wide singleton reporting once whether the conversation head preload started before the
 * first end call. end acts only on its first call, stamps the end time and commits a success or a
 * failure to MsgMonitor.
 */
package com.taobao.message.legacy.category.optimization;

import android.os.SystemClock;

import com.taobao.message.kit.util.MsgMonitor;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 *
 * Head optimization monitor point
 *
 */

public class ConversationPreLoadMonitor {

    private static final String MOUDULE_NAME = "ModuleConHeadPreLoad";
    private static final String MONITOR_POINT = "HIT";
    private long startTime = 0;
    private long endTime = 0;

    private AtomicBoolean isRecord = new AtomicBoolean(false);

    private static ConversationPreLoadMonitor instance = new ConversationPreLoadMonitor();

    private ConversationPreLoadMonitor() {
    }

    public static ConversationPreLoadMonitor getInstance() {
        return instance;
    }

    /**
     * Ignored once a report was made; repeated calls before that keep the latest time.
     */
    public void start() {
        if (this.isRecord.get()) {
            return;
        }
        startTime = SystemClock.elapsedRealtime();
    }

    public void end() {

        // compareAndSet lets only the first end call through, even across threads.
        if (!this.isRecord.compareAndSet(false, true)) {
            return;
        }

        endTime = SystemClock.elapsedRealtime();

        monitor();

    }

    /**
     * startTime 0 means start never ran; called directly before end, endTime is still 0, so any
     * started run reports a failure.
     */
    public void monitor() {
        // "1" means there was no hit
        if (startTime == 0 || startTime > endTime) {
            MsgMonitor.commitFail(MOUDULE_NAME, MONITOR_POINT, "1", "\u547d\u4e2d\u5931\u8d25");
        } else {
            MsgMonitor.commitSuccess(MOUDULE_NAME, MONITOR_POINT);
        }
    }
}
