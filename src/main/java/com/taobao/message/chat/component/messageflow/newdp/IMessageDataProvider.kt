/*
 * Extends the generic list provider, keyed by MsgCode and holding Message items, with registration
 * of extensions, direct insertion into and removal from memory, and several loading entry points.
 * The load methods take a size and optional extra info.
 */
package com.taobao.message.chat.component.messageflow.newdp

import com.taobao.message.kit.dataprovider.IListDataProvider
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode

interface IMessageDataProvider : IListDataProvider<MsgCode, Message> {

    companion object {
        /**
         * This is the default pageSize only for smartLoadMessageToNew; loadInit and loadMore have
         * no default size.
         */
        const val PAGE_SIZE = 15
    }

    fun addMessageDataProviderExtension(ext: AbsMessageDataProviderExtension)

    fun removeMessageDataProviderExtension(ext: AbsMessageDataProviderExtension)

    /**
     * 添加消息到内存
     */
    fun addMemoryMessage(messages: List<out Message>, fetchType: FetchType): Boolean

    /**
     * 从内存中删除消息
     */
    fun removeMemoryMessage(messages: List<out Message>): Boolean

    fun smartLoadMessageToNew(pageSize: Int = PAGE_SIZE, extInfo: Map<String, Any>? = null): Boolean

    fun loadInit(pageSize: Int, extInfo: Map<String, Any>? = null)

    /**
     * msgCode comes last and has no default, so a caller that leaves out extInfo must pass msgCode
     * as a named argument.
     */
    fun loadSpecificRangeMessage(size: Int, extInfo: Map<String, Any>? = null, msgCode: MsgCode)

    fun loadMore(fetchType: FetchType, pageSize: Int, extInfo: Map<String, Any>? = null, cursor: Message? = null)

}
