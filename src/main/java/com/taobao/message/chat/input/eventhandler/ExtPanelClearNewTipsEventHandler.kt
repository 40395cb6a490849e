/*
 * Clears the "new" marker of one extension panel item for the current user, then sends a
 * reloadData command to the operationArea component.
 */
package com.taobao.message.chat.input.eventhandler

import com.taobao.message.chat.component.composeinput.config.ChatInputConfigUtil
import com.taobao.message.lab.comfrm.core.Action
import com.taobao.message.lab.comfrm.core.ActionDispatcher
import com.taobao.message.lab.comfrm.ext.getStringFromData
import com.taobao.message.lab.comfrm.inner2.Command
import com.taobao.message.lab.comfrm.inner2.CommandHandler
import com.taobao.message.lab.comfrm.inner2.EventHandler
import com.taobao.message.lab.comfrm.inner2.ServiceProvider
import com.taobao.message.lab.comfrm.support.UserIdentifier
import com.taobao.message.launcher.TaoIdentifierProvider

class ExtPanelClearNewTipsEventHandler : EventHandler, UserIdentifier {
    private var userIdentifier: String? = null
    override fun identifier(userIdentifier: String) {
        this.userIdentifier = userIdentifier
    }

    override fun handle(action: Action, actionDispatcher: ActionDispatcher, commandHandler: CommandHandler, serviceProvider: ServiceProvider) {
        // A value set through identifier() wins; the launcher's identifier is used only when
        // identifier() was never called.
        val userIdentifier = if(userIdentifier == null) TaoIdentifierProvider.getIdentifier() else userIdentifier
        // Without an item id nothing is cleared and no reload command is sent.
        val id = action.getStringFromData("id") ?: return
        ChatInputConfigUtil.clearItemNew(userIdentifier, id)
        // The reload is issued after the clear, so the reloaded data is read once the marker has
        // been removed.
        commandHandler.handle(Command.Build("operationArea", "reloadData").build())
    }
}
