/*
 * Routes each FullLinkLog. Whitelisted users and tcids starting with an underscore pass outright.
 * Otherwise the filter registered for its tctp decides, with "1" mapped to PrintExtensionFilter
 * and "5" and "100" mapped to AllPassFilter.
 */
package com.taobao.taobao.message.monitor.filter

import com.taobao.taobao.message.monitor.log.FullLinkLog
import kotlin.text.startsWith

class FilterDispatcher {
    private val filtersByType: MutableMap<String?, LogFilter?> = LinkedHashMap()

    init {
        filtersByType["1"] = PrintExtensionFilter()
        filtersByType["5"] = AllPassFilter()
        filtersByType[100.toString()] = AllPassFilter()
    }

    fun accept(param: FullLinkLog): Boolean {
        if (UserFilter.isWhiteListed(param.usrId)) {
            return true
        }

        if (param.tcid.startsWith("_")) {
            return true
        }
        val filter = filtersByType[param.tctp]

        // Types with no registered filter are rejected.
        return filter?.accept(param) ?: false
    }
}
