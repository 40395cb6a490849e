/*
 * Sets a full-link log's timeDelay from its parent step, found by matching its parent against
 * stepIds in the given list.
 */
package com.taobao.taobao.message.monitor

import android.text.TextUtils
import android.util.Log
import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.log.FullLinkLog

class TimeDelayAssigner {

    /**
     * 关联查找父节点，填写timeDelay
     */
    fun assignTimeDelay(log: FullLinkLog, logList: List<FullLinkLog>) {
        try {
            logList.forEach {
                if (TextUtils.equals(it.stepId, log.parent)) {
                    // Only the first match is used. Example: parent ttime 1000 and log ttime 1250
                    // give a timeDelay of 250. With no match, nothing is set.
                    log.putExtra("timeDelay", log.ttime - it.ttime)
                    return
                }
            }
        } catch (e: Throwable) {
            MessageLog.e("MonitorManager", Log.getStackTraceString(e))
        }
    }

}
