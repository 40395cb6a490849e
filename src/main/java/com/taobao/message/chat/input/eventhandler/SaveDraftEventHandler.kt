/*
 * Saves a conversation draft, but only when its trimmed text has changed. When no identifier() was
 * set, the user identifier falls back to TaoIdentifierProvider. The conversation service is then
 * looked up for that user, and the new draft is saved under the action's ccode.
 */
package com.taobao.message.chat.input.eventhandler

import com.taobao.message.datasdk.facade.service.IConversationService
import com.taobao.message.kit.core.GlobalContainer
import com.taobao.message.lab.comfrm.core.Action
import com.taobao.message.lab.comfrm.core.ActionDispatcher
import com.taobao.message.lab.comfrm.ext.getStringFromData
import com.taobao.message.lab.comfrm.inner2.CommandHandler
import com.taobao.message.lab.comfrm.inner2.EventHandler
import com.taobao.message.lab.comfrm.inner2.ServiceProvider
import com.taobao.message.lab.comfrm.support.UserIdentifier
import com.taobao.message.launcher.TaoIdentifierProvider

class SaveDraftEventHandler : EventHandler, UserIdentifier {

    private var userIdentifier: String? = null

    override fun identifier(userIdentifier: String?) {
        this.userIdentifier = userIdentifier
    }

    override fun handle(action: Action, actionDispatcher: ActionDispatcher, commandHandler: CommandHandler, serviceProvider: ServiceProvider) {
        val identifier = userIdentifier ?: TaoIdentifierProvider.getIdentifier()
        val oldDraft = action.getStringFromData("oldDraft")?.trim()

        val newDraft = action.getStringFromData("desiredDraft")?.trim()

        // Trimming makes " hi" and "hi " equal, so no save happens; two null drafts also count as
        // unchanged.
        if (oldDraft == newDraft) {
            return
        }

        // Without a conversation service for this identifier, or without a ccode, the draft is
        // silently dropped.
        val conversationService = GlobalContainer.getInstance().get(IConversationService::class.java,identifier) ?: return
        val conversationCode = action.getStringFromData("ccode") ?: return
        // newDraft can be null here, for example when only oldDraft was supplied; it is passed on
        // with empty extras and no callback.
        conversationService.saveConversationDraft(conversationCode, newDraft, HashMap<String, Any>(), null)

    }
}
