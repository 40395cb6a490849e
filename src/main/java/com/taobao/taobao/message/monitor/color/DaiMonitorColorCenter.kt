/*
 * Decides whether a monitor log is colored: the hash of its logId must fall within a configured
 * rate, and none of its derived keys may appear in a configured filter list. Both settings are
 * read once in init, so config changes apply only to instances created afterwards.
 */
package com.taobao.taobao.message.monitor.color

import android.util.Log
import com.alibaba.fastjson.JSON
import com.taobao.message.kit.ConfigurableInfoManager
import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.model.MonitorLog

class DaiMonitorColorCenter {
    private val colorRate:Int
    private var filterStrategy:List<String>

    init {
        colorRate = (ConfigurableInfoManager.getInstance().getConfig("mpm_data_switch","dai_monitor_color_rate",10000) as Number).toInt()
        // If the value is missing, parses to null, or throws (the exception is logged), the filter
        // list is left empty and nothing is filtered.
        filterStrategy = try {
            val s = ConfigurableInfoManager.getInstance().getConfig("mpm_data_switch","dai_monitor_filter_strategy",null)
            if (s == null)
            {
                ArrayList()
            } else
            {
                JSON.parseArray(s,String::class.java) ?: ArrayList()
            }
        } catch (e:Exception) {
            MessageLog.e("MonitorManager",Log.getStackTraceString(e))
            ArrayList()
        }

    }

    fun isColored(param: MonitorLog):Boolean {
        return isLogIdColored(param.logId) && !isFilter(param)
    }

    private fun isLogIdColored(logId:String):Boolean {
        // Kotlin's % keeps the sign, so the score runs from 1 to 9999. For example, hashCode 0
        // scores 5000, and the default rate of 10000 colors every id.
        val result = logId.hashCode() % 5000 + 5000
        val isColored = result <= colorRate
        MessageLog.i("TraceIdColor","isLogIdColored: result = $result, colorRate = $colorRate, isColored = $isColored")
        return isColored
    }

    private fun isFilter(log: MonitorLog):Boolean {
        var ret = false
        // Keys go from most to least specific, and the loop stops at the first one found in the
        // list. For version 1.0, module m, point p and errorCode e, the keys are 1.0-m-p-e, m-p-e,
        // m-p and 1.0.
        for (strategyMode in 0..3)
        {
            if (ret)
            {
                break
            }
            val strategy = when(strategyMode) {
                0 -> "${log.appVersion}-${log.module}-${log.point}-${log.value?.get("errorCode")}"
                1 -> "${log.module}-${log.point}-${log.value?.get("errorCode")}"
                2 -> "${log.module}-${log.point}"
                3 -> "${log.appVersion}"
                else -> "*"
            }

            ret = filterStrategy.contains(strategy)
        }
        return ret
    }
}
