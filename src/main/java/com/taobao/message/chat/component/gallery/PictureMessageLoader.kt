/*
 * Fetches one page of gallery messages for a conversation from the message SDK's data service and
 * returns them through a DataCallback. load asks the service for a page from the cursor, filtered
 * to types 102, 504 and 105. It sorts what comes back by sortTimeMicrosecond and keeps only types
 * 102 and 105 via filterTextMessages. onComplete and onError are passed through unchanged.
 */
package com.taobao.message.chat.component.gallery

import com.taobao.message.datasdk.facade.service.IMessageService
import com.taobao.message.kit.util.CollectionUtil
import com.taobao.message.launcher.api.MsgSdkAPI
import com.taobao.message.service.inter.tool.callback.DataCallback
import com.taobao.messagesdkwrapper.messagesdk.model.Result
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageFilter
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageResult

import java.util.ArrayList

class PictureMessageLoader(private val mIdentifier: String, private val mSourceType: String?, private val mCcode: String?, private val bizType: String?) : PictureLoadInterface {

    override fun load(cursor: Message?, pageSize: Int, callback: DataCallback<Result<MutableList<Message>>>) {
        // The service is looked up on every call from mIdentifier and mSourceType. When a cursor
        // is given, one extra row is requested, so a page size of 100 becomes 101. The presenter's
        // code set later drops any message it already holds.
        MsgSdkAPI.getInstance().getDataService(IMessageService::class.java, mIdentifier, mSourceType)
            .listMessageByFilter(mCcode, bizType,
                MessageFilter()
                    .apply {
                        addMsgType(102)
                        addMsgType(504)
                        addMsgType(105) // 视频消息
                },
                cursor,if (cursor == null)  pageSize  else pageSize +1, FetchType.FetchTypeNew , null,
                object : com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<MessageResult> {
                    override fun onData(messageResult: MessageResult?) {
                        // A null result or an empty data list is not treated as an error: the
                        // caller still gets onData, with an empty list.
                        if (messageResult != null && !CollectionUtil.isEmpty(messageResult.data)
                        ) {
                            // sorts the result's own list in place, newest first
                            callback?.onData(com.taobao.messagesdkwrapper.messagesdk.model.Result.obtain(
                                filterTextMessages(messageResult.data.apply {
                                    sortByDescending { it.sortTimeMicrosecond }
                                }))
                            )
                        } else {
                            callback?.onData(com.taobao.messagesdkwrapper.messagesdk.model.Result.obtain(
                                ArrayList()
                            ))
                        }
                    }

                    override fun onComplete() {
                        callback?.onComplete()
                    }

                    override fun onError(errorCode: String, errorMsg: String, errorObj: Any) {
                        callback?.onError(errorCode, errorMsg, errorObj)
                    }
                })
    }

    /**
     * Builds a new list holding only messages of type 102 or 105, in their input order, so type
     * 504 rows that the filter let through are dropped. An empty input gives an empty list.
     */
    private fun filterTextMessages(list: List<Message>): MutableList<Message> {
        val result = mutableListOf<Message>()
        for (item in list) {
            if (item.msgType == 102 || item.msgType == 105) {
                result.add(item)
            }
        }
        return result
    }

}
