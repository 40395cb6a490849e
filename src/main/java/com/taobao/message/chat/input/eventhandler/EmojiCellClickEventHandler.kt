/*
 * Reacts to a click on an emoji panel cell, whose details arrive as a nested action stored under
 * "event" in the action context. Integer type 0 sends the cell's image as an expression message,
 * while type 3 opens the custom expression management screen for that expression and hands its
 * result to a callback carried in the event. The handler needs bizType, ccode, a FragmentActivity
 * page and the nested event, and missing any of these ends the click silently. The user identifier
 * comes from identifier() when the framework has called it, else from TaoIdentifierProvider.
 */
package com.taobao.message.chat.input.eventhandler

import android.support.v4.app.FragmentActivity
import android.webkit.URLUtil
import com.taobao.message.chat.component.expression.IExpressionService
import com.taobao.message.chat.component.expression.base.ExpressionVO
import com.taobao.message.chat.input.MessageSenderV2
import com.taobao.message.datasdk.facade.message.param.ImageParam
import com.taobao.message.kit.ConfigManager
import com.taobao.message.kit.core.DelayInitContainer
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.UIHandler
import com.taobao.message.lab.comfrm.core.Action
import com.taobao.message.lab.comfrm.core.ActionDispatcher
import com.taobao.message.lab.comfrm.ext.getIntFromData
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

class EmojiCellClickEventHandler : EventHandler, UserIdentifier {
    /**
     * Null until identifier() is called; handle reads it on each click, so a later call changes
     * the user for later clicks.
     */
    private var userIdentifier: String? = null
    override fun identifier(userIdentifier: String) {
        this.userIdentifier = userIdentifier
    }
    override fun handle(action: Action, actionDispatcher: ActionDispatcher, commandHandler: CommandHandler, serviceProvider: ServiceProvider) {
        val userIdentifier = this.userIdentifier ?: TaoIdentifierProvider.getIdentifier()
        val bizType = action.getStringFromData("bizType") ?: return
        val ccode = action.getStringFromData("ccode") ?: return

        // dataSourceType is used only to look up the expression service for type 3, yet it is
        // computed for every click.
        val dataSourceType = ConfigManager.getInstance().cvsBizTypeMapperProvider.getTypesFromBizTypeAllowDegrade(bizType).dataSourceType

        val pageService = serviceProvider.service(PageService::class.java) ?: return
        // Starting an activity for a result later needs a FragmentActivity; any other activity
        // type ends the click.
        val activity = pageService.activity as? FragmentActivity ?: return

        val event = action.context["event"] as? Action ?: return
        val type = event.getIntFromData("type")
        val emojiVO = event.getObjectFromData("emojiVO", ExpressionVO::class.java)
        // The callback is read as a plain Function1 and cast to the result-receiving type; a
        // missing value gives null, which stops only the type 3 path.
        val callBack = event.getObjectFromData("callback", Function1::class.java) as? ((ActivityResultResponseData) -> Unit)

        // Types other than 0 and 3 fall through with no effect; in each branch a missing emojiVO,
        // or for type 3 a missing callback, returns early.
        when (type) {
            0 -> performImageClick(emojiVO ?: return, MessageSenderV2(userIdentifier, ccode, bizType))
            3 -> {
                // The expression service is keyed by both the user identifier and the
                // dataSourceType mapped from bizType.
                val expressionService = DelayInitContainer.getInstance()[IExpressionService::class.java, userIdentifier, dataSourceType] ?: return
                performAddClick(emojiVO ?: return, callBack ?: return, activity, expressionService)
            }
        }

    }

    /**
     * Runs on the main thread: the management screen for emojiVO.pid is started with request code
     * 3, and the callback fires only for results carrying that same code.
     */
    private fun performAddClick(emojiVO: ExpressionVO, callBack : (ActivityResultResponseData) -> Unit, activity: FragmentActivity, expressionService: IExpressionService) {
        UIHandler.postMain(Runnable {
            val intent = expressionService.getCustomExpressionManageActivityIntent(activity, emojiVO.pid)
            ActivityResultHelper.of(activity).startActivityForResult(intent, 3) {
                if(it.requestCode == 3) {
                    callBack.invoke(it)
                }
            }
        })

    }


    /**
     * Sends the expression as an image message, passing iconUrl as both the first and last
     * ImageParam arguments and width, height and mineType as they stand in the view object.
     */
    private fun performImageClick(emojiVO: ExpressionVO, messageSender: MessageSenderV2) {
        val iconUrl = emojiVO.iconUrl?.takeIf { it.isNotEmpty() } ?: run {
            MessageLog.e("imgSend", "sendExpression 表情为空")
            return
        }
        if (!URLUtil.isNetworkUrl(iconUrl)) {
            MessageLog.e("imgSend", "sendExpression 表情url异常 iconUrl=$iconUrl")
            return
        }
        // 图片消息发送
        messageSender.sendExpression(ImageParam(
                iconUrl,
                emojiVO.width,
                emojiVO.height,
                emojiVO.mineType,
                iconUrl
        ))
    }
}
