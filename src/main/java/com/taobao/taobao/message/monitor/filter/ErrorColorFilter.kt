/*
 * Decides for each MonitorLog whether to keep an error log. The log must first be colored, either
 * by the test-version switch, by a traceId starting with an underscore, or by its logId hash
 * falling within the rate. Its module-point(-errorCode) key must also be absent from the
 * configured list. Settings are read once in init.
 */
package com.taobao.taobao.message.monitor.filter

import com.alibaba.fastjson.JSON
import com.taobao.message.kit.ConfigurableInfoManager
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.TextUtils
import com.taobao.taobao.message.monitor.log.MonitorLog

/**
 * description 流量染色过滤器
 */
class ErrorColorFilter {
    //染色流量比例 默认5%
    private val colorRate: Int

    //染色筛选策略
    private var filterStrategies: List<String>

    private val skipOnTestVersion: Boolean

    init {
        // The default of 500 against the 1..9999 hash range colors about 5% of logs. This cast and
        // the next sit outside the try, so a wrongly typed config value throws.
        colorRate = ConfigurableInfoManager.getInstance().getConfig("mpm_data_switch","monitor_error_color_rate_v2",500) as Int
        // True when the switch reads "0", which is its default; in that case every log on a test
        // version counts as colored.
        skipOnTestVersion = TextUtils.equals("0", ConfigurableInfoManager.getInstance().getConfig("mpm_data_switch","monitor_error_test_version_switch","0") as String?)
        try {
            val filterStrategyConfigStr = ConfigurableInfoManager.getInstance().getConfig("mpm_data_switch","monitor_error_filter_strategyV2","") as String?
            filterStrategies = if (filterStrategyConfigStr != null) {
                JSON.parseArray(filterStrategyConfigStr, String::class.java) ?: ArrayList()
            } else {
                ArrayList()
            }
        } catch (e: Exception) {
            // Parse failures are swallowed without logging and leave no strategies.
            filterStrategies = ArrayList()
        }
    }

    /**
     * 探测该日志是否应该被忽略不上报
     */
    fun accept(traceId: String,param: MonitorLog): Boolean {
        //是否是染色流量
        return if (isColoredByTraceId(traceId,param)) {
            //是否命中了筛选策略
            !isInErrorFilterList(param)
        } else {
            false
        }
    }

    /**
     * 让traceId随机分流
     */
    private fun isColoredByTraceId(traceId: String, log: MonitorLog): Boolean {
        val isTestVersion = Env.isTestVersion()
        if (skipOnTestVersion && isTestVersion) {
            return true
        }
        if (!TextUtils.isEmpty(traceId)) {
            if (traceId.startsWith("_")) {
                return true
            }
        }
        // Hashes logId rather than traceId, using the same 1..9999 range as ColorRateFilter.
        val result = log.logId.hashCode() % 5000 + 5000
        val isColored = result <= colorRate
        MessageLog.i("TraceIdColor", "isLogIdColored: result = $result, colorRate = $colorRate, isColored = $isColored")

        return isColored
    }

    /**
     * 判定是否命中过滤规则
     */
    private fun isInErrorFilterList(log: MonitorLog): Boolean {
        val errorCodeValue = log.value
        var filterKey = ""
        // With no value map the key is module-point. Otherwise an absent errorCode still appends
        // null, as in m-p-null.
        filterKey = if (errorCodeValue == null) {
            log.module + "-" + log.point
        } else {
            log.module + "-" + log.point + "-" + errorCodeValue["errorCode"]
        }
        return filterStrategies.contains(filterKey)
    }
}
