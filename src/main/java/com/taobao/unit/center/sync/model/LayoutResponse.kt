/*
 * Layout sync result holding group keys mapped to longs, the sync model and the result JSON.
 */
package com.taobao.unit.center.sync.model

import com.taobao.unit.center.mtop.UnitCenterLayoutSyncModel
import org.json.JSONObject
import java.util.HashMap

data class LayoutResponse(
    val groups : HashMap<String,Long>? = null,
    val model: UnitCenterLayoutSyncModel? = null,
    val resultJson: JSONObject? = null
)
