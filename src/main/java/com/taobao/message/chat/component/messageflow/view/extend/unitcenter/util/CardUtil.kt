/*
 * Marks messages as card or non-card through a local ext value, and treats a message as a system
 * message when its business data card_code matches one fixed tip code. Tagging writes only to a
 * message that is not null.
 */
package com.taobao.message.chat.component.messageflow.view.extend.unitcenter.util

import android.util.Log
import com.taobao.message.chat.component.messageflow.data.MessageVO
import com.taobao.message.chat.component.messageflow.view.extend.template.model.FlexTemplate
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil
import com.taobao.message.kit.util.MessageLog
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message

object CardUtil {

    /**
     * 打上卡片消息的标签
     */
    @JvmStatic
    fun tagIsCard(message: Message?) {
        message?.setLocalExtValue("isCard", "1")
    }

    @JvmStatic
    fun tagIsNotCard(message: Message?) {
        message?.setLocalExtValue("isCard", "0")
    }


    /**
     * 当前消息是否为系统消息
     * 业务属性 card_code 为 item_reject_this_message_tip_new 时视为系统消息
     * @return true:系统消息 false：非系统消息
     */
    @JvmStatic
    fun isSystemMessage(messageVO: MessageVO<FlexTemplate>): Boolean {
        try {
            // A failed cast here, or any throw from the lookup, is logged in the catch below and
            // ends in false.
            val msg = messageVO.originMessage as Message
            val code = NewMessageExtUtil.getMsgBizDataExt(
                msg,
                "card_code",
                ""
            )
            // The default is an empty string, so a message without card_code never counts as a
            // system message.
            if (code is String) {
                if (code == "item_reject_this_message_tip_new") {
                    return true
                }
            }
        } catch (t: Throwable) {
            MessageLog.e("cbq@card", Log.getStackTraceString(t))
        }
        return false
    }
}
