/*
 * Sends a voice message for the current conversation. bizType and ccode come from this action's
 * data, but the AudioInfo is read from another Action stored in the action's context under
 * "event". If the ccode, the nested event or the audio info is missing, nothing is sent. A new
 * MessageSenderV2 is built on every call, so no sender state is kept between actions.
 */
package com.taobao.message.chat.input.eventhandler

import com.taobao.message.chat.input.MessageSenderV2
import com.taobao.message.lab.comfrm.core.Action
import com.taobao.message.lab.comfrm.core.ActionDispatcher
import com.taobao.message.lab.comfrm.ext.getIntFromData
import com.taobao.message.lab.comfrm.ext.getObjectFromData
import com.taobao.message.lab.comfrm.ext.getStringFromData
import com.taobao.message.lab.comfrm.inner2.CommandHandler
import com.taobao.message.lab.comfrm.inner2.EventHandler
import com.taobao.message.lab.comfrm.inner2.ServiceProvider
import com.taobao.message.lab.comfrm.support.UserIdentifier
import com.taobao.message.launcher.TaoIdentifierProvider
import com.taobao.message.uikit.media.audio.AudioInfo

class SendAudioMsgEventHandler  : EventHandler , UserIdentifier{
    private var userIdentifier: String? = null

    override fun identifier(userIdentifier: String?) {
        this.userIdentifier = userIdentifier
    }
    override fun handle(action: Action, actionDispatcher: ActionDispatcher, commandHandler : CommandHandler ,serviceProvider: ServiceProvider?) {
        // With no identifier() set, the current user from TaoIdentifierProvider is used.
        val identifier = userIdentifier ?: TaoIdentifierProvider.getIdentifier()
        val bizType = action.getIntFromData("bizType").toString()
        val ccode = action.getStringFromData("ccode") ?: return
        // The audio payload is read from this nested event action, not from the action handled
        // here.
        val event = action.context["event"] as? Action ?: return
        val audioInfo = event.getObjectFromData("audioInfo", AudioInfo::class.java) ?: return

        // bizType is the Int from the action data turned into a string, as the sender expects.
        MessageSenderV2(identifier, ccode, bizType).sendAudioMessage(audioInfo)
    }
}
