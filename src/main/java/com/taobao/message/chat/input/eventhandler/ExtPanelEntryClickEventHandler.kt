/*
 * Turns a tap on the extension panel entry into a panelEntryTap action with the same context,
 * except when the panel status is 2.
 */
package com.taobao.message.chat.input.eventhandler

import com.taobao.message.lab.comfrm.core.Action
import com.taobao.message.lab.comfrm.core.ActionDispatcher
import com.taobao.message.lab.comfrm.ext.getIntFromData
import com.taobao.message.lab.comfrm.inner2.CommandHandler
import com.taobao.message.lab.comfrm.inner2.EventHandler
import com.taobao.message.lab.comfrm.inner2.ServiceProvider

class ExtPanelEntryClickEventHandler : EventHandler {
    override fun handle(action: Action, actionDispatcher: ActionDispatcher, commandHandler: CommandHandler, serviceProvider: ServiceProvider) {
        val panelStatus = action.getIntFromData("panelStatus")
        // Status 2 suppresses the dispatch; every other value, including whatever getIntFromData
        // returns for a missing key, dispatches.
        if (panelStatus != 2) {
            actionDispatcher.dispatch(Action.Build("panelEntryTap").context(action.context).build())
        }
    }

}
