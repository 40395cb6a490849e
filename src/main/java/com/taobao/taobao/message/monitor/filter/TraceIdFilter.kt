/*
 * Colors a traceId when its hash, mapped into 1..9999, is at most a rate read once from config.
 */
package com.taobao.taobao.message.monitor.filter

import com.taobao.message.kit.ConfigurableInfoManager
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog

/**
 * 按 traceId 随机分流的染色判断
 */
object TraceIdFilter {
    private var colorRate = 0

    init {
        // Debug builds color everything with a rate of 10000, while other builds default to 100,
        // about 1%. A config failure sets the rate to 0, which colors nothing.
        val defaultRate = if (Env.isDebug()) {
            10000
        } else 100
        try {
            colorRate = ConfigurableInfoManager.getInstance().getConfig("mpm_data_switch","monitor_traceid_color_rate",defaultRate) as Int
        } catch (t: Throwable) {
            colorRate = 0
        }
    }

    fun isTraceIdColored(traceId: String): Boolean {
        val result = traceId.hashCode() % 5000 + 5000
        val isColored = result <= colorRate
        MessageLog.i("TraceIdColor", "isTraceIdColored: result = $result, colorRate = $colorRate, isColored = $isColored")
        return isColored
    }
}
