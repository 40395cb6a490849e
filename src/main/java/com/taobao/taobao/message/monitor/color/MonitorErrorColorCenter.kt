/*
 * Decides whether a monitor log is colored in two steps: a rate check on the logId hash, which a
 * bypass can skip, and then a lookup of one derived key in a filter list. The rate, the bypass
 * switch and the filter list are read once in init.
 */
package com.taobao.taobao.message.monitor.color

import com.alibaba.fastjson.JSON
import com.taobao.message.kit.ConfigurableInfoManager
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.TextUtils
import com.taobao.taobao.message.monitor.model.MonitorLog

class MonitorErrorColorCenter {
    private val colorRate:Int
    private val testVersionColorSwitch: Boolean
    private var filterStrategy:List<String>

    init {
        // With the default of 500, only scores 1 to 500 out of 1 to 9999 pass, which is roughly
        // one id in twenty.
        colorRate = (ConfigurableInfoManager.getInstance().getConfig("mpm_data_switch","monitor_error_color_rate_v2",500) as Number).toInt()
        // The switch is on when the config value equals "0", and "0" is also the default.
        testVersionColorSwitch = TextUtils.equals("0",ConfigurableInfoManager.getInstance().getConfig("mpm_data_switch","monitor_error_test_version_switch","0"))
        filterStrategy = try {
            val s = ConfigurableInfoManager.getInstance().getConfig("mpm_data_switch","monitor_error_filter_strategyV2","")
            if (s == null)
            {
                ArrayList()
            } else
            {
                // If parsing returns null or throws, the list is left empty; unlike in
                // DaiMonitorColorCenter, the exception is not logged here.
                JSON.parseArray(s,String::class.java) ?: ArrayList()
            }
        } catch (e:Exception) {
            ArrayList()
        }

    }

    fun isColored(traceId: String,param: MonitorLog):Boolean {
        return isLogIdColored(traceId,param) && !isFilter(param)
    }

    private fun isLogIdColored(traceId: String,logId:MonitorLog):Boolean {
        // The bypass is checked before any hashing, so these logs are colored whatever colorRate
        // is.
        if ((testVersionColorSwitch && Env.isTestVersion()) || (!TextUtils.isEmpty(traceId) && traceId.startsWith("_"))) { //_开头的traceid全量上报
            return true
        }

        val result = logId.logId.hashCode() % 5000 + 5000
        val isColored = result <= colorRate
        MessageLog.i("TraceIdColor","isLogIdColored: result = $result, colorRate = $colorRate, isColored = $isColored")
        return isColored
    }

    private fun isFilter(log: MonitorLog):Boolean {
        // Without a value map the key is module-point; otherwise it is module-point-errorCode.
        // Only this one key is looked up.
        val strategy = log.value?.let {
            "${log.module}-${log.point}-${it["errorCode"]}"
        } ?: "${log.module}-${log.point}"

        return filterStrategy.contains(strategy)
    }
}
