/*
 * Sends the text typed into a chat conversation as a text message, with an optional quoted reply.
 * The handler reads the text, the biz type and the conversation code from the action's data. When
 * the text is empty it shows a toast on the main thread and sends nothing. Otherwise it builds a
 * MessageSenderV2 for this user and conversation and hands it a TextParam. identifier() must run
 * before handle() because the send path dereferences the stored identifier with !!.
 */
package com.taobao.message.chat.input.eventhandler

import android.annotation.SuppressLint
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.taobao.message.chat.R
import com.taobao.message.chat.input.MessageSenderV2
import com.taobao.message.datasdk.facade.message.newmsgbody.Quote
import com.taobao.message.datasdk.facade.message.param.TextParam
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
import com.taobao.uikit.extend.component.unify.Toast.TBToast

class SendTxtClickEventHandler : EventHandler, UserIdentifier {
    /**
     * Set through identifier(); the send path in handle() needs it to be non-null.
     */
    private var userIdentifier: String? = null
    override fun identifier(userIdentifier: String?) {
        this.userIdentifier = userIdentifier
    }
    @SuppressLint("ShowToast")
    override fun handle(action: Action, actionDispatcher: ActionDispatcher, commandHandler: CommandHandler, serviceProvider: ServiceProvider?) {
        //获取文本内容
        val messageText = action.getStringFromData("text")
        // The integer biz type is turned into its decimal string, so 3 becomes "3", because
        // MessageSenderV2.create takes a string.
        val bizType = action.getIntFromData("bizType").toString()
        // With no conversation code the handler returns before the empty-text check, so no toast
        // is shown and nothing is sent.
        val conversationCode = action.getStringFromData("ccode")?:return
        //判断是否为空 为空提示
        if (TextUtils.isEmpty(messageText)) {
            // The toast is posted to the main thread, and only when a PageService with an activity
            // that is not finishing is available.
            UIHandler.postMain(Runnable {
                serviceProvider?.let {
                    it.service(PageService::class.java)?.activity?.apply{
                        if (!isFinishing) {
                            TBToast.makeText(this,getString(R.string.alimp_send_empty_msg_toast)).show()
                        } else {
                            null
                        }
                    }
                }
            })
            return
        }
        //发送文字Message
        val replyInfo = action.getObjectFromData("replyInfo", JSONObject::class.java)
        // The !! throws if identifier() was never called or was given null.
        val msgSender = MessageSenderV2.create(userIdentifier!!,conversationCode,bizType)
        val textParam = TextParam(messageText, null, null)
        // With no replyInfo the quote stays null and a plain text message is sent.
        textParam.quote = replyInfo?.toJavaObject(Quote::class.java)
        textParam.isAtAll = false
        msgSender.sendText(textParam)
    }

}
