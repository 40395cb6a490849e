/*
 * Handles an input action that names another event: it records a click trace for the cell, then
 * re-sends the named event through the forward service. Nothing at all happens when the action
 * carries no forwardEventId.
 */
package com.taobao.message.chat.input.eventhandler

import com.taobao.message.chat.track.TraceUtils
import com.taobao.message.lab.comfrm.core.Action
import com.taobao.message.lab.comfrm.core.ActionDispatcher
import com.taobao.message.lab.comfrm.event.ForwardEventService
import com.taobao.message.lab.comfrm.ext.getStringFromData
import com.taobao.message.lab.comfrm.inner2.CommandHandler
import com.taobao.message.lab.comfrm.inner2.EventHandler
import com.taobao.message.lab.comfrm.inner2.ServiceProvider

class ChatInputForwardEventHandler : EventHandler {
    override fun handle(action: Action, actionDispatcher: ActionDispatcher, commandHandler: CommandHandler, serviceProvider: ServiceProvider) {
        val forwardEventId = action.getStringFromData("forwardEventId") ?: return
        // The trace runs before forwarding and returns early on its own when id or type is
        // missing, which does not stop the forward.
        traceCellClick(action)
        // The forwarded action is built from forwardEventId but reuses the incoming context, so
        // context entries reach the new event unchanged.
        serviceProvider.service(ForwardEventService::class.java).loopback(Action.Build(forwardEventId).context(action.context).build())
    }


    private fun traceCellClick(action : Action) {
        val id = action.getStringFromData("id") ?: return
        var contentId = action.getStringFromData("utName")

        // a non-empty utName takes the place of the id in the trace
        contentId = contentId?.takeIf { it.isNotEmpty() } ?: id
        val bizType = action.getStringFromData("bizType") ?: ""
        val params = mapOf("bizType" to (bizType))
        // An empty or missing type skips the trace; with type "emoji", id "42" and no utName the
        // event name becomes Page_Chat_Button-emoji-42.
        val cellType = action.getStringFromData("type")?.takeIf { it.isNotEmpty() } ?: return
        TraceUtils.traceWithoutActivity("Page_Chat", 0x835, "Page_Chat_Button-${cellType}-${contentId}", null, null, params)
    }
}
