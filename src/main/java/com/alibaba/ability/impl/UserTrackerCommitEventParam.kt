/*
 * Reads the commitEvent inputs from the raw ability map. Only pageName, arg1 and params are
 * public, and those three are what commitEvent uses.
 */
package com.alibaba.ability.impl

import com.alibaba.ability.MegaUtils

class UserTrackerCommitEventParam(abilityData: Map<String, Any?>) {
    val pageName: String?

    private val eventId: Int

    val arg1: String?

    private val arg2: String?

    private val arg3: String?

    val params: Map<String, String>?

    init {
        pageName = MegaUtils.getStringValue(abilityData, "pageName", "")
        // A null from getIntValue becomes -1.
        eventId = MegaUtils.getIntValue(abilityData, "eventId", null) ?: -1
        arg1 = MegaUtils.getStringValue(abilityData, "arg1", "")
        arg2 = MegaUtils.getStringValue(abilityData, "arg2", "")
        arg3 = MegaUtils.getStringValue(abilityData, "arg3", "")
        // The safe cast yields null when the value is not a Map; because of erasure, the String
        // key and value types are not checked.
        params = MegaUtils.getMapValue(abilityData, "params") as? Map<String, String>
    }

}
