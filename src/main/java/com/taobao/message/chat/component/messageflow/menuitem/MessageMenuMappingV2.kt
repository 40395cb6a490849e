/*
 * Turns one message into the ordered list of plugin names for its context menu. The message, its
 * ext map, a quote check and an audio-text check become a menu context for MessageMenuFetcher.
 * Each returned action is looked up in sPluginMapping. Unmapped actions are dropped, and the rest
 * keep the fetcher's order.
 */
package com.taobao.message.chat.component.messageflow.menuitem

import com.taobao.message.chat.component.messageflow.data.MessageVO
import com.taobao.message.chat.message.audio.Audio
import com.taobao.message.datasdk.facade.message.newmsgbody.TextMsgBody
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message

object MessageMenuMappingV2 {
    /**
     * key:页面层面使用的菜单名字（包含所有菜单）
     * value:插件的名字集合（只存在于部分菜单）
     */
    private val sPluginMapping = mapOf(
        "addexpression" to "component.message.menuitem.addexpression",
        "reply" to "component.message.menuitem.textquote",
        "forward" to "component.message.menuitem.forward",
        "revoke" to "component.message.menuitem.revoke",
        "report" to "component.message.menuitem.report",
        "delete" to "component.message.menuitem.delete",
        "copy" to "component.message.menuitem.textcopy",
        "audioturntext" to "component.message.menuitem.audioturntext",
        "change" to "component.message.menuitem.transfer",
        "more" to "component.message.menuitem.more",
        "time" to "component.message.menuitem.time"
    )

    @JvmStatic
    fun getMenuPluginNameList(
        identifier: String,
        bizType: String,
        messageVO: MessageVO<*>
    ): List<String> {
        val result: MutableList<String> = arrayListOf()
        // The unchecked cast throws ClassCastException unless originMessage is a Message.
        val msg: Message = messageVO.originMessage as Message
        // A missing key passes null, and so does a null ext.
        val oriTemplateId: String? = msg.ext?.get("oriTemplateId") as String?
        val messageBody = TextMsgBody(msg.originalData, msg.ext)
        // The quote check parses the body as text whatever msgType is.
        val hasQuote = messageBody.qt != null
        val content = messageVO.content
        val hashAudioText = content is Audio && content.showText
        val menuData = MessageMenuFetcher.getMenuData(
            MessageMenuFetcher.buildMenuContext(
                identifier,
                bizType,
                msg.msgType,
                oriTemplateId,
                msg.getSendTime(),
                if (msg.sender == null) "" else msg.sender.targetId,
                if (msg.sender == null) "" else msg.sender.targetType,
                msg.status,
                hasQuote,
                hashAudioText
            )
        )
        // A null menu gives an empty list. Two actions mapping to the same plugin add it twice.
        menuData?.forEach {
            sPluginMapping[it.action]?.let { result.add(it) }
        }
        return result
    }
}
