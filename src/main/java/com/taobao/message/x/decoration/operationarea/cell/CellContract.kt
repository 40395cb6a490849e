/*
 * Defines the event names, template type keys and mutable props that CellComponent and its
 * container share.
 */
package com.taobao.message.x.decoration.operationarea.cell

import com.alibaba.fastjson.JSONObject
import com.taobao.message.datasdk.ext.resource.model.ResourceVO
import com.taobao.message.datasdk.ext.resource.model.TemplateVO

class CellContract {

    class Event{
        companion object {
            /**
             * Event for render result
             */
            const val EVENT_RENDER_RESULT = "event.resourceContainer.component.renderFinished"
            /**
             * Event for item click
             */
            const val EVENT_ITEM_CLICKED = "event.resourceContainer.component.clicked"
        }
    }

    /**
     * Matched against the resource's template type; NATIVE has no branch in CellComponent, so no
     * child is loaded for it.
     */
    class Types{
        companion object {
            val WEEX = "weex"
            val MINIAPP = "miniapp"
            val DX = "dinamicx"
            val NATIVE = "native"
        }
    }

    /**
     * Filled partly by the caller (vo, width, height, ext) and partly by CellComponent during
     * mount and DX render success.
     */
    class Props{
        var vo: ResourceVO? = null
        /**
         * TemplateId
         */
        var tplId: String? = null
        /**
         * Resource Id
         */
        var resId: String? = null
        var data : JSONObject? = null
        var tplInfo: TemplateVO? = null
        var type: String = CellContract.Types.WEEX
        /**
         * 0 keeps the template's own width; the same holds for height below.
         */
        var width: Int = 0
        var height:Int = 0
        /**
         * Passed to templates as "mp_extData"; a LinkedHashMap keeps insertion order.
         */
        var ext: MutableMap<String, Any> = LinkedHashMap()
    }
}
