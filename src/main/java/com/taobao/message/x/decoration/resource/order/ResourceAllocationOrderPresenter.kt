/*
 * Shows a bottom card offering to send the conversation's order, then handles taps and tracking
 * for it. start() fetches the order asynchronously, stores it in orderInfo, and pushes a card
 * state built from fixed text merged with the scene's interact data. handleEvent() logs exposure,
 * closes the card, sends an order summary text message, or opens the order detail page, depending
 * on the tap argument. The send and detail paths read orderInfo, so they depend on the fetch
 * having delivered a non-null order first.
 */
package com.taobao.message.x.decoration.resource.order

import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.android.nav.Nav
import com.taobao.message.chat.component.chat.ChatConstants
import com.taobao.message.chat.track.UTWrapper
import com.taobao.message.container.common.component.RuntimeContext
import com.taobao.message.container.common.event.BubbleEvent
import com.taobao.message.datasdk.ext.order.OrderInfo
import com.taobao.message.datasdk.ext.order.OrderService
import com.taobao.message.datasdk.facade.message.SendMessageBuilder
import com.taobao.message.datasdk.facade.message.param.TextParam
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.TextUtils
import com.taobao.message.launcher.api.MsgSdkAPI
import com.taobao.message.x.decoration.dinamicx.DinamicXEvent
import com.taobao.message.x.decoration.resource.ResourceAllocationBasePresenter
import com.taobao.message.x.decoration.resource.ResourceAllocationState
import com.taobao.message.x.decoration.resource.scene.CustomSceneHelper
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation
import com.taobao.statistic.CT

class ResourceAllocationOrderPresenter(private val orderId: String, private val conversation: Conversation, runtimeContext: RuntimeContext) : ResourceAllocationBasePresenter(runtimeContext) {

    companion object {
        const val TAG = "ResourceAllocationOrderPresenter"
    }

    /**
     * Written from the OrderService callback and read in handleEvent, possibly on another thread,
     * so the write is made visible to later reads.
     */
    @Volatile
    private var orderInfo: OrderInfo? = null


    override fun start() {
        try {
            val scene = ChatConstants.getScene(runtimeContext.param)
            // When the scene disables this resource, no order is fetched and no card state is ever
            // set.
            if (CustomSceneHelper.getDisable(scene)) {
                MessageLog.e("disable order res")
                return
            }
            // A non-numeric orderId makes toLong() throw before the fetch starts; the catch below
            // logs it and no card appears.
            OrderService.getOrderInfo(orderId.toLong()) { info ->
                if (info != null) {
                    this.orderInfo = info
                    val data = JSONObject().apply {
                        put("iconUrl", info.firstItemUrl)
                        put("title", "你可能想咨询该订单")
                        // For totalQuantity 3 and totalPrice "59.00" this yields "共3件商品: 合计59.00";
                        // with an empty price only "共3件商品" remains.
                        put("content", "共${info.totalQuantity}件商品${if (TextUtils.isEmpty(info.totalPrice)) "" else ": 合计" + info.totalPrice}")
                        put("btnText", "发送订单")
                    }
                    // Round-trips the stored order through JSON so every serialized order field
                    // becomes a plain map entry for the scene merge.
                    val interactData = JSON.parseObject(JSON.toJSONString(orderInfo))
                    val mergedData = CustomSceneHelper.mergeWithInteract(scene,data,interactData.innerMap)
                    // Falls back to template 113001 when the scene has no interact config or that
                    // config has no templateId.
                    val templateId =CustomSceneHelper.getInteract(scene)?.templateId?.toInt()
                            ?:113001
                    setState(ResourceAllocationState(templateId, mergedData))
                }
            }
        } catch (e: Exception) {
            MessageLog.e(TAG, Log.getStackTraceString(e))
        }
    }

    /**
     * Does nothing when no order has been fetched, so an action tap before the fetch completes
     * sends no message.
     */
    private fun sendOrderMessageDegrade() {
        orderInfo?.let {info ->
            val text = StringBuilder()
                    .append("订单号: ${info.orderId}\n")
                    .append("\n")
                    .append("共${info.totalQuantity}件商品${if (TextUtils.isEmpty(info.totalPrice)) "" else " , 合计${info.totalPrice}元\n"}")
                    .append("\n")
                    .append("交易时间: ${info.createTime}\n")
            val textParam = TextParam(text.toString())
            val ext = linkedMapOf<String,Any?>()
            val localExt = linkedMapOf<String,Any?>()
            // localExt carries the full OrderInfo plus subtype "order" and the order id alongside
            // the plain text body.
            localExt["orderInfo"] =  info
            localExt["subType"] =  "order"
            localExt["subValue"] =  info.orderId
            val scene = ChatConstants.getScene(runtimeContext.param)
            val interact = CustomSceneHelper.getNotice(scene)
            if (interact != null){
                val changeData = interact.templateData
                if (changeData != null){
                    localExt["changeLayoutInfo"] = changeData
                    // The templateId is injected only when the notice template data is a
                    // JSONObject; any other type is stored unchanged without it.
                    if (localExt["changeLayoutInfo"] is JSONObject){
                        val changeDataObj = localExt["changeLayoutInfo"] as JSONObject
                        changeDataObj["templateId"] =interact.templateId
                    }
                }
            }
            textParam.localExt = localExt
            textParam.ext = ext
            val message = SendMessageBuilder.createSendTextMessage(textParam,conversation.conversationCode)
            message.ext["bizDataExt"] = JSONObject().apply {
                val templateInfo = JSONObject().apply {
                    put("orderId",info.orderId)
                }
                put("template_material_summary",templateInfo)
            }
            message.ext["bizDataExt"] = JSONObject().apply {
                val templateInfo = JSONObject().apply {
                    put("orderId",info.orderId)
                }
                put("template_material_summary",templateInfo)
            }
            // If no data service exists for this identifier, the safe call skips sending without
            // an error.
            val service = MsgSdkAPI.getInstance().getDataService(runtimeContext.identifier, "im_bc")
            service?.messageService?.sendMessages(listOf(message), null, null)
        }

    }

    /**
     * The order detail link is built only from orderId; no other order field is used.
     */
    private fun generateOrderUrl(orderInfo: OrderInfo): String {
        return "https://shop.example/order/order_detail.htm?bizOrderId=${orderInfo.orderId}"
    }

    override fun handleEvent(event: BubbleEvent<*>?): Boolean {
        // A null event matches no branch and goes straight to the base presenter.
        when (event?.name) {
            "resource_allocation_shown" -> {
                UTWrapper.recordExpose(
                        runtimeContext.param.getString("mpm_page_name"),
                        "chatWindows_bottomInteract_show",
                        runtimeContext.param.getInt("bizType").toString(),
                        getUTExt()
                )
            }
            "dinamicx_event" -> {
                val originEvent = event.`object` as DinamicXEvent
                when (originEvent.eventType) {
                    "dinamicx_tap" -> {
                        // Missing or empty tap arguments are treated as consumed and never reach
                        // the base handler.
                        val params = originEvent.args ?: return true
                        if (params.isEmpty()) return true
                        val clickParams = params[0]
                        when {
                            clickParams == "closeBtn" -> {
                                // Replaces the card with state 1, the same state the action button
                                // sets after sending.
                                setState(ResourceAllocationState(1))
                                UTWrapper.recordClick(
                                        runtimeContext.param.getString("mpm_page_name"),
                                        CT.Button,
                                        "chatWindows_bottomInteract_close",
                                        runtimeContext.param.getInt("bizType").toString(),
                                        getUTExt()
                                )
                                return true
                            }
                            clickParams == "actionBtn" -> {
                                // The message is sent before the card state changes; a missing
                                // order still closes the card.
                                sendOrderMessageDegrade()
                                setState(ResourceAllocationState(1))
                                UTWrapper.recordClick(
                                        runtimeContext.param.getString("mpm_page_name"),
                                        CT.Button,
                                        "chatWindows_bottomInteract_click",
                                        runtimeContext.param.getInt("bizType").toString(),
                                        getUTExt()
                                )
                                return true
                            }
                            // Unlike the other two buttons this branch does not return, so the
                            // event also reaches super.handleEvent after navigation.
                            clickParams == "contentBtn" ->{
                                Nav.a(runtimeContext.context).b(generateOrderUrl(orderInfo!!))
                            }
                        }
                    }
                }
            }
        }
        // Events not consumed above, including other DinamicX event types and unknown tap
        // arguments, go to the base presenter.
        return super.handleEvent(event)
    }


    /**
     * Shared tracking parameters for exposure and clicks; the spm falls back to an empty string
     * when the page param is absent.
     */
    private fun getUTExt(): Map<String, String> {
        return linkedMapOf<String, String>().apply {
            put("spm", runtimeContext.param.getString("mpm_page_spm") ?: "")
            put("bizType", conversation.conversationIdentifier.bizType)
            put("conversationId", conversation.conversationCode)
            put("targetId", conversation.conversationIdentifier.target.targetId)
            put("type", "order")
        }
    }
}
