/*
 * Adds order details to order card messages that lack them, both for loaded pages and for newly
 * arriving messages. compensateOrderInfo picks out the qualifying messages and groups them by the
 * order id in ext "subValue". It fetches those orders through OrderService, writes each result
 * into the messages' localExt, and persists it through the message service. Callers receive the
 * same list objects, now changed in place.
 */
package com.taobao.message.chat.component.messageflow.newdp.extensions

import android.text.TextUtils
import com.taobao.message.chat.component.messageflow.newdp.AbsMessageDataProviderExtension
import com.taobao.message.chat.component.messageflow.newdp.LoadMessageMode
import com.taobao.message.chat.component.messageflow.newdp.LoadMessageParam
import com.taobao.message.chat.component.messageflow.newdp.LoadMessageResult
import com.taobao.message.datasdk.ext.order.OrderService
import com.taobao.message.kit.util.ValueUtil
import com.taobao.message.launcher.api.MsgSdkAPI
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData

/**
 * 只针对订单消息卡片的订单卡片数据进行补偿
 */
class OrderMessageExtension: AbsMessageDataProviderExtension() {

    override fun onLoadMessageAfter(loadMessageParam: LoadMessageParam, mode: LoadMessageMode, result: LoadMessageResult, onComplete: (LoadMessageResult) -> Unit) {
        super.onLoadMessageAfter(loadMessageParam, mode, result, onComplete)
        // With a cursor, delivery waits for the order fetch. Without one, the result is delivered
        // at once and compensation runs afterwards.
        if (loadMessageParam.cursor != null) {
            compensateOrderInfo(result.messages) {
                onComplete(LoadMessageResult(it, result.hasMore, result.dataInfo))
            }
        } else {
            onComplete(result)
            // The empty callback is there because the result was already delivered. The messages
            // are still changed in place and persisted.
            compensateOrderInfo(result.messages) {
            }
        }
    }

    override fun onMessageArrive(messages: List<Message>, onComplete: (List<Message>) -> Unit) {
        // Arriving messages are held until the order fetch returns.
        compensateOrderInfo(messages, onComplete)
    }


    private fun compensateOrderInfo(messages: List<Message>, onComplete: (List<Message>) -> Unit) {
        // 只针对订单消息卡片的订单卡片数据进行补偿，入参 msgType=101，ext.subType=order
        val destination = messages.filter {
            // The localExt check skips messages that were already compensated, so they are not
            // fetched again.
            it.msgType == 101 && TextUtils.equals(ValueUtil.getString(it.ext, "subType"), "order")
                    && ValueUtil.getLong(it.ext, "subValue", 0) != 0L
                    && !it.localExt.containsKey("orderInfo")
        }
        // hashMap中key=orderId，value=message列表；以便在远程返回订单信息后设置消息的订单信息
        val needRemoteMsgMap = destination.groupBy { ValueUtil.getLong(it.ext, "subValue") }
        // When nothing needs fetching, onComplete runs at once on the calling thread with the
        // original list.
        if (needRemoteMsgMap.isEmpty()) {
            onComplete(messages)
            return
        }
        // Grouping means each order id is requested once. For example, messages A and B with
        // subValue 5 and C with 7 give the keys [5, 7] and the map {5: [A, B], 7: [C]}.
        OrderService.getOrderInfos(needRemoteMsgMap.keys.toList()) {
            val needUpdateMsgs = arrayListOf<MessageUpdateData>()
            // A null response produces no updates, but onComplete is still called with the
            // original list.
            it?.forEach {
                // Returned ids with no matching key are ignored. Every message sharing an id gets
                // the same order value.
                needRemoteMsgMap[it.key]?.forEach { receiver ->
                    receiver.localExt["orderInfo"] = it.value
                    // One update record is built per message, keyed by message code and
                    // conversation code.
                    val updateMsg = MessageUpdateData()
                    updateMsg.code = receiver.code
                    updateMsg.conversationCode = receiver.conversationCode
                    updateMsg.setUpdateValue("localExt", mapOf("orderInfo" to it.value))
                    needUpdateMsgs.add(updateMsg)
                }
            }
            // 更新消息的订单信息，不等待更新回调
            MsgSdkAPI.getInstance().getDataService(runtimeContext.identifier, runtimeContext.identifierType)?.messageService?.updateMessage(needUpdateMsgs, null, null)
            // The list passed on is the input list itself, so it includes the in-place localExt
            // changes.
            onComplete(messages)
        }
    }

}
