/*
 * State pushed to the resource allocation view: a template id, its business data as JSON, and a
 * visibility code.
 */
package com.taobao.message.x.decoration.resource

import com.alibaba.fastjson.JSONObject
import com.taobao.message.container.common.mvp.BaseState

class ResourceAllocationState: BaseState {
    /**
     * The visibility-only form uses template -1 and empty data. For example,
     * ResourceAllocationState(INVISIBLE) hides the view without any content.
     */
    constructor(visible: Int): this(-1, JSONObject(), visible)
    constructor(templateId: Int, bizData: JSONObject, visible: Int = Companion.VISIBLE) {
        this.visible = visible
        this.templateId = templateId
        this.bizData = bizData
    }
    // tpl templateId
    var templateId = -1
    // data json
    var bizData = JSONObject()

    val visible: Int

    companion object {
        const val VISIBLE = 0
        const val INVISIBLE = 1
        const val INVISIBLE_WITH_ANIMATION = 2
    }
}
