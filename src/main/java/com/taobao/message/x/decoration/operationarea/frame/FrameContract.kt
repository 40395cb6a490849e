/*
 * Groups the frame component's props, its bubble event names and its update interface as nested
 * types; FrameComponent dispatches the tab-click and scrolled events, each carrying a
 * subContainerId.
 */
package com.taobao.message.x.decoration.operationarea.frame

import com.taobao.message.datasdk.ext.resource.model.ContainerVO

class FrameContract {

    class Props {
        var url:String?= null
    }

    class Event {
        companion object {
            const val EVENT_BOTTOM_ARROW_CLICK = "event.resourceContainer.arrow.clicked"
            const val EVENT_TAB_CLICK = "event.resourceContainer.tab.clicked"
            const val EVENT_TAB_CONTAINER_SCROLLED = "event.resourceContainer.subContainer.scrolled"
        }
    }


    interface Interface {
        fun update(subData: List<ContainerVO>, mode:String)
        fun update(type:String, value:String)
    }

}
