/*
 * Reads all the inputs for the public commitut from the raw ability map, including eventId and
 * arg1..arg3, which commit does not take.
 */
package com.alibaba.ability.impl

import com.alibaba.ability.MegaUtils

class UserTrackerCommitutParam(abilityData: Map<String, Any?>) {
    val type: String?

    val eventId: Int

    val pageName: String?

    val comName: String?

    val arg1: String?

    val arg2: String?

    val arg3: String?

    val params: Map<String, String>?

    init {
        type = MegaUtils.getStringValue(abilityData, "type", "")
        // A null from getIntValue becomes -1, which expose then replaces with 2201.
        eventId = MegaUtils.getIntValue(abilityData, "eventId", null) ?: -1
        pageName = MegaUtils.getStringValue(abilityData, "pageName", "")
        comName = MegaUtils.getStringValue(abilityData, "comName", "")
        arg1 = MegaUtils.getStringValue(abilityData, "arg1", "")
        arg2 = MegaUtils.getStringValue(abilityData, "arg2", "")
        arg3 = MegaUtils.getStringValue(abilityData, "arg3", "")
        // The safe cast yields null for a non-Map value; the String types are not checked at
        // runtime.
        params = MegaUtils.getMapValue(abilityData, "params") as? Map<String, String>
    }

}
