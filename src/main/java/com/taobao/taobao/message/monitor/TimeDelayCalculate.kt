/*
 * Stores on a log the time elapsed since its parent step, taken from the first logList entry whose
 * stepId equals log.parent.
 */
package com.taobao.taobao.message.monitor

import android.text.TextUtils
import android.util.Log

import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.model.FullLinkLog

class TimeDelayCalculate {
    fun calculate(log: FullLinkLog, logList: List<FullLinkLog>) {
        try {
            // Example: parent ttime 100 and log ttime 130 give timeDelay 30; with no match nothing
            // is added, and two null ids count as equal.
            for (item in logList) {
                if (TextUtils.equals(
                        item.stepId,
                        log.parent
                    )
                ) {
                    log.addTileExt("timeDelay", log.ttime - item.ttime)
                    break
                }
            }
        } catch (throwable: Throwable) {
            MessageLog.e("MonitorManager", Log.getStackTraceString(throwable))
        }
    }
}
