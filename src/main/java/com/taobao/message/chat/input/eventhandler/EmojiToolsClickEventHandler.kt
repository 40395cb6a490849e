/*
 * Handles the expression toolbar's store and manager buttons, told apart by the string "type" of
 * the nested action under the context's "event" entry. For either button it collapses the input
 * panel, then opens the matching screen on the main thread and relays the activity result to the
 * callback carried in the event. Every prerequisite, the callback included, is checked before the
 * type, so a missing one ends the click without collapsing.
 */
package com.taobao.message.chat.input.eventhandler

import android.support.v4.app.FragmentActivity
import com.taobao.message.chat.component.expression.IExpressionService
import com.taobao.message.kit.ConfigManager
import com.taobao.message.kit.core.DelayInitContainer
import com.taobao.message.kit.util.UIHandler
import com.taobao.message.lab.comfrm.core.Action
import com.taobao.message.lab.comfrm.core.ActionDispatcher
import com.taobao.message.lab.comfrm.ext.getObjectFromData
import com.taobao.message.lab.comfrm.ext.getStringFromData
import com.taobao.message.lab.comfrm.inner2.CommandHandler
import com.taobao.message.lab.comfrm.inner2.EventHandler
import com.taobao.message.lab.comfrm.inner2.PageService
import com.taobao.message.lab.comfrm.inner2.ServiceProvider
import com.taobao.message.lab.comfrm.support.UserIdentifier
import com.taobao.message.launcher.TaoIdentifierProvider
import com.taobao.message.uikit.atyresult.ActivityResultHelper
import com.taobao.message.uikit.atyresult.ActivityResultResponseData

class EmojiToolsClickEventHandler : EventHandler, UserIdentifier {
    private var userIdentifier: String? = null

    override fun identifier(userIdentifier: String) {
        this.userIdentifier = userIdentifier
    }

    override fun handle(action: Action, actionDispatcher: ActionDispatcher, commandHandler: CommandHandler, serviceProvider: ServiceProvider) {
        val userIdentifier = if(userIdentifier == null) TaoIdentifierProvider.getIdentifier() else userIdentifier
        val event = action.context["event"] as? Action ?: return
        // Here "type" is read as a string event id, unlike the integer type read by the emoji cell
        // handler.
        val eventId = event.getStringFromData("type")
        val callBack = event.getObjectFromData("callback", Function1::class.java) as? ((ActivityResultResponseData) -> Unit) ?: return

        val bizType = action.getStringFromData("bizType") ?: return
        val dataSourceType = ConfigManager.getInstance().cvsBizTypeMapperProvider.getTypesFromBizTypeAllowDegrade(bizType).dataSourceType

        val pageService = serviceProvider.service(PageService::class.java) ?: return
        val activity = pageService.activity as? FragmentActivity ?: return

        // Looked up by user identifier and the dataSourceType mapped from bizType; a null service
        // ends the click.
        val expressionService = DelayInitContainer.getInstance()[IExpressionService::class.java, userIdentifier, dataSourceType] ?: return

        when (eventId) {
            "click_expression_package_manager", "click_expression_package_add" -> {
                // The collapse is dispatched before the screen opens and reuses the incoming
                // context.
                actionDispatcher.dispatch(Action.Build("actionCollapsePanel").context(action.context).build())
                // Request code 1 pairs with the store intent and 2 with the manager intent; the
                // result filter below compares against the same value.
                val requestCode = if (eventId == "click_expression_package_add") 1 else 2
                val activityIntent = if (eventId == "click_expression_package_add") expressionService.getStoreActivityIntent(activity) else expressionService.getManagerActivityIntent(activity)
                UIHandler.postMain(Runnable {
                    ActivityResultHelper.of(activity).startActivityForResult(activityIntent, requestCode) {
                        // Results carrying any other request code never reach the callback.
                        if(it.requestCode == requestCode) {
                            callBack.invoke(it)
                        }
                    }
                })
            }
        }

    }
}
