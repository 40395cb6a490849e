/*
 * Reads the type, page name, component name and property map for commit from the raw ability map.
 */
package com.alibaba.ability.impl

import com.alibaba.ability.MegaUtils

class UserTrackerCommitParam(abilityData: Map<String, Any?>) {
    val type: String?

    val pageName: String?

    val comName: String?

    val params: Map<String, String>?

    init {
        type = MegaUtils.getStringValue(abilityData, "type", "")
        pageName = MegaUtils.getStringValue(abilityData, "pageName", "")
        comName = MegaUtils.getStringValue(abilityData, "comName", "")
        // The safe cast yields null for a non-Map value; erasure leaves the String key and value
        // types unchecked.
        params = MegaUtils.getMapValue(abilityData, "params") as? Map<String, String>
    }

}
