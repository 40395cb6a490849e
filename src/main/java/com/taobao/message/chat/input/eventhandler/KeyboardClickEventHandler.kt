/*
 * Accepts keyboard click actions and does nothing with them: no action is dispatched, no command
 * is sent and no service is used.
 */
package com.taobao.message.chat.input.eventhandler

import com.taobao.message.lab.comfrm.core.Action
import com.taobao.message.lab.comfrm.core.ActionDispatcher
import com.taobao.message.lab.comfrm.inner2.CommandHandler
import com.taobao.message.lab.comfrm.inner2.EventHandler
import com.taobao.message.lab.comfrm.inner2.ServiceProvider

class KeyboardClickEventHandler : EventHandler {
    /**
     * All four parameters are ignored.
     */
    override fun handle(action: Action, actionDispatcher: ActionDispatcher, commandHandler: CommandHandler, serviceProvider: ServiceProvider) {
    }
}
