/*
 * Reports once whether a start mark came before the first end mark. The shared instance keeps both
 * timestamps: repeated start() calls overwrite the start time until the first end() records the
 * end time. That end() then sends one success or failure to MsgMonitor and stops all later
 * updates.
 */
package com.taobao.message.chat.component.category.optimization;

import android.os.SystemClock;

import com.taobao.message.kit.util.MsgMonitor;

import java.util.concurrent.atomic.AtomicBoolean;

public class ConversationPreLoadMonitor {

    private static final String MOUDULE_NAME = "ModuleConHeadPreLoad";
    private static final String MONITOR_POINT = "HIT";

    private static ConversationPreLoadMonitor instance = new ConversationPreLoadMonitor();

    private long startTime = 0;
    private long endTime = 0;

    private AtomicBoolean isRecord = new AtomicBoolean(false);

    private ConversationPreLoadMonitor() {

    }

    public static ConversationPreLoadMonitor getInstance() {
        return instance;
    }

    public void start() {
        if (isRecord.get()) {
            return;
        }

        startTime = SystemClock.elapsedRealtime();
    }

    public void end() {
        // Only the first end() gets past this check; after it, both start() and end() return at
        // once.
        if (!isRecord.compareAndSet(false, true)) {
            return;
        }

        endTime = SystemClock.elapsedRealtime();

        monitor();
    }

    public void monitor() {
        // A zero start time means start() never ran before the end mark.
        if (startTime == 0 || startTime > endTime) {
            MsgMonitor.commitFail(MOUDULE_NAME, MONITOR_POINT, "1", "命中失败");
            return;
        }

        MsgMonitor.commitSuccess(MOUDULE_NAME, MONITOR_POINT);
    }

}
