/*
 * Holds the pageUtparam string that updateNextPageUtparam hands to the default tracker for the
 * next page.
 */
package com.alibaba.ability.impl

import com.alibaba.ability.MegaUtils

class UserTrackerUpdateNextPageUtParam(abilityData: Map<String, Any?>) {
    val pageUtparam: String?

    init {
        pageUtparam = MegaUtils.getStringValue(abilityData, "pageUtparam", "")
    }

}
