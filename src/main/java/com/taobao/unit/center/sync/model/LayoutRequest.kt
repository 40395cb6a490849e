/*
 * Layout sync request holding group keys mapped to nullable longs and a template id.
 */
package com.taobao.unit.center.sync.model

import java.util.HashMap

data class LayoutRequest(
    val groups: HashMap<String, Long?>? = null,
    val templateId: String? = null
) {


}
