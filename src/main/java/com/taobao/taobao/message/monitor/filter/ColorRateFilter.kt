/*
 * Decides for each MonitorLog whether to keep it. A log passes only if its logId hash falls within
 * the configured color rate and none of the configured filter-strategy keys matches it. Both
 * settings are read once in init from the mpm_data_switch config group.
 */
package com.taobao.taobao.message.monitor.filter

import android.util.Log
import com.alibaba.fastjson.JSON
import com.taobao.message.kit.ConfigurableInfoManager
import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.log.MonitorLog

/**
 * description 流量染色过滤器
 */
class ColorRateFilter {
    //染色流量比例 默认100%
    private val colorRate: Int
    //染色筛选策略
    private var filterStrategies: List<String>

    init {
        // Read outside the try, so a config value that is not an Int makes the constructor throw.
        colorRate = ConfigurableInfoManager.getInstance().getConfig("mpm_data_switch", "dai_monitor_color_rate", 10000) as Int
        try {
            val filterStrategyConfigStr = ConfigurableInfoManager.getInstance().getConfig("mpm_data_switch", "dai_monitor_filter_strategy", null) as String?
            filterStrategies = if (filterStrategyConfigStr != null) {
                // A null parse result falls back to an empty list, so no strategy can match.
                JSON.parseArray(filterStrategyConfigStr, String::class.java) ?: ArrayList()
            } else {
                ArrayList()
            }
        } catch (e: Exception) {
            MessageLog.e("MonitorManager", Log.getStackTraceString(e))
            filterStrategies = ArrayList()
        }
    }

    /**
     * 探测该日志是否应该被忽略不上报
     */
    fun accept(param: MonitorLog): Boolean {
        //是否是染色流量
        return if (isLogIdColored(param.logId)) {
            //是否命中了筛选策略
            !matchesFilterStrategy(param)
        } else {
            false
        }
    }

    /**
     * 让logId随机分流
     */
    private fun isLogIdColored(logId: String): Boolean {
        // Kotlin's % keeps the dividend's sign, so this spans 1..9999. A hash of -4800 gives 200
        // and a hash of 12345 gives 7345, and the default rate of 10000 colors every log.
        val result = logId.hashCode() % 5000 + 5000
        val isColored = result <= colorRate
        MessageLog.i("TraceIdColor", "isLogIdColored: result = $result, colorRate = $colorRate, isColored = $isColored")
        return isColored
    }

    /**
     * 判定是否命中过滤规则
     */
    private fun matchesFilterStrategy(log: MonitorLog): Boolean {
        var matches = false
        var i = 0
        // Tries keys from most to least specific and stops at the first hit. A missing errorCode
        // becomes the text null, as in m-p-null for module m and point p.
        while (!matches && i < 4) {
            val filterKey: String
            when (i) {
                0 -> {
                    //版本+模块+指标+错误码
                    val errorCode = log.value?.get("errorCode")
                    filterKey = log.appVersion.toString() + "-" + log.module + "-" + log.point + "-" + errorCode
                }
                1 -> {
                    //模块+指标+错误码
                    val errorCode = log.value?.get("errorCode")
                    filterKey = log.module + "-" + log.point + "-" + errorCode
                }
                2 -> //模块+指标
                    filterKey = log.module + "-" + log.point
                3 -> //版本
                    filterKey = log.appVersion.toString()
                else -> //通配
                    filterKey = "*"
            }
            matches = filterStrategies.contains(filterKey)
            i++
        }
        return matches
    }
}
