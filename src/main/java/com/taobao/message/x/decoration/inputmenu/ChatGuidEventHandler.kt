/*
 * Watches for newly arrived messages in one conversation and asks the resource layer to reload
 * with the ones that pass a filter. On handle, it reads ccode and bizType from the action and
 * resolves the user id. It then builds a listener and registers it on the "im_cc" data SDK message
 * service. If a DisposeService is available, it schedules the listener's removal. identifier()
 * should run before handle, because userIdentifier is read when handle runs and again inside the
 * callbacks and on disposal.
 */
package com.taobao.message.x.decoration.inputmenu

import com.taobao.message.account.AccountContainer
import com.taobao.message.datasdk.ext.resource.ResourceInterface
import com.taobao.message.datasdk.ext.resource.manager.ResourceManager
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade
import com.taobao.message.kit.core.GlobalContainer
import com.taobao.message.lab.comfrm.core.Action
import com.taobao.message.lab.comfrm.core.ActionDispatcher
import com.taobao.message.lab.comfrm.event.DisposeService
import com.taobao.message.lab.comfrm.ext.getIntFromData
import com.taobao.message.lab.comfrm.ext.getStringFromData
import com.taobao.message.lab.comfrm.inner2.CommandHandler
import com.taobao.message.lab.comfrm.inner2.Disposable
import com.taobao.message.lab.comfrm.inner2.EventHandler
import com.taobao.message.lab.comfrm.inner2.ServiceProvider
import com.taobao.message.lab.comfrm.support.UserIdentifier
import com.taobao.message.x.decoration.NewResourceDecorateFeature
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageService
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfDeleteConversationMessage
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageReadState
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageStatusUpdate
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageUpdate
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress
import com.taobao.messagesdkwrapper.messagesdk.msg.model.TagInfo

class ChatGuidEventHandler : EventHandler, UserIdentifier {

    /**
     * Read at call time, not captured, so a later identifier() call changes which account and
     * service the arrival callback and disposal use.
     */
    private var userIdentifier: String? = null
    /**
     * Overwritten by every handle call, so it only ever holds the most recently built listener.
     */
    private var goodsSendListener: MessageService.EventListener? = null

    override fun identifier(identifier: String?) {
        userIdentifier = identifier
    }

    override fun handle(action: Action, actionDispatcher: ActionDispatcher, commandHandler: CommandHandler, serviceProvider: ServiceProvider?) {
        // Without a ccode, handle returns before building or registering any listener.
        val ccode = action.getStringFromData("ccode") ?: return
        val bizType = action.getIntFromData("bizType")
        val decorationProridders = NewResourceDecorateFeature()
        val account = AccountContainer.getInstance().getAccount(userIdentifier)
        // With no account for the identifier, the filter receives an empty string as the user id.
        val userId = if (account == null) "" else account.userId.toString()
        //监听消息变化。
        goodsSendListener = object : MessageService.EventListener {
            override fun onMessageSend(list: List<SendMessageProgress>) {

            }

            override fun onMessageRevoke(list: List<NtfMessageStatusUpdate>) {

            }

            override fun onMessageDeleteByConversation(list: List<NtfDeleteConversationMessage>) {

            }

            override fun onMessageDelete(list: List<NtfMessageStatusUpdate>) {

            }

            override fun onMessageUpdate(list: List<NtfMessageUpdate>) {

            }

            // Only arrivals trigger work; every other callback in this listener is a no-op.
            override fun onMessageArrive(list: List<Message>) {
                val array = decorationProridders.filterValidMessages(list, userId, ccode)
                // Skips the refresh when the filter returns null or an empty result.
                if (array != null && !array.isEmpty()) {
                    val params = mapOf(Pair<String, Any>("messages", array))
                    // Hands the filtered messages over under the "messages" key and maps bizType
                    // to a page type for the reload.
                    ResourceInterface.obtain(userIdentifier).refresh("3", ResourceManager.getPageTypeFromBizType(bizType), ccode, "reload", null, params, null)
                }
            }

            override fun onMessageReadStatus(list: List<NtfMessageReadState>) {

            }

            override fun onMessageDeleteByTag(list: List<TagInfo>) {

            }
        }
        // Captured locally so the disposable removes exactly this registration, even if a later
        // handle call replaces goodsSendListener.
        val currentListener = goodsSendListener
        //注册监听
        GlobalContainer.getInstance().get(IDataSDKServiceFacade::class.java, userIdentifier, "im_cc").messageService?.let {
            it.addEventListener(currentListener)
        }
        //销毁时移除监听
        serviceProvider?.let {
            it.service(DisposeService::class.java)?.let {
                it.addDisposable(object : Disposable {
                    override fun dispose() {
                        currentListener?.let { listener ->
                            GlobalContainer.getInstance().get(IDataSDKServiceFacade::class.java, userIdentifier, "im_cc").messageService?.let {
                                it.removeEventListener(listener)
                            }
                        }
                    }
                })
            }
        }
    }


}
