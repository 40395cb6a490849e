/*
 * Reads the inputs that customAdvance passes straight into UTOriginalCustomHitBuilder.
 */
package com.alibaba.ability.impl

import com.alibaba.ability.MegaUtils

class UserTrackerCustomAdvanceParam(abilityData: Map<String, Any?>) {
    val pageName: String?

    val eventId: Int

    val arg1: String?

    val arg2: String?

    val arg3: String?

    val params: Map<String, String>?

    init {
        pageName = MegaUtils.getStringValue(abilityData, "pageName", "")
        // A null from getIntValue becomes -1. customAdvance does not swap it for 2201 as expose
        // does.
        eventId = MegaUtils.getIntValue(abilityData, "eventId", null) ?: -1
        arg1 = MegaUtils.getStringValue(abilityData, "arg1", "")
        arg2 = MegaUtils.getStringValue(abilityData, "arg2", "")
        arg3 = MegaUtils.getStringValue(abilityData, "arg3", "")
        // The safe cast yields null for a non-Map value; key and value types are unchecked.
        params = MegaUtils.getMapValue(abilityData, "params") as? Map<String, String>
    }

}
