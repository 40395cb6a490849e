/*
 * Extension feature that, when a chat message item is exposed, packs the exposed message and the
 * current conversation into two nested actions and passes them to
 * ExposureTriggerAnimationEventHandler. intercept always returns false, so the bubble event keeps
 * propagating. auraData is built once from the runtime-context conversation and reused for every
 * later exposure. The private serviceProvider gives the handler a PageService and nothing else.
 */
package com.taobao.message.chat.component.interactive

import com.alibaba.fastjson.JSONObject
import com.taobao.message.chat.component.chat.ChatBizFeature
import com.taobao.message.chat.component.messageflow.data.MessageVO
import com.taobao.message.container.annotation.annotaion.ExportExtension
import com.taobao.message.container.common.event.BubbleEvent
import com.taobao.message.lab.comfrm.core.Action
import com.taobao.message.lab.comfrm.inner2.PageService
import com.taobao.message.lab.comfrm.inner2.ServiceProvider
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message

@ExportExtension
class InteractiveTriggerFeature: ChatBizFeature() {
    /**
     * Holds {"conversation": copy}, built on the first exposure that has a conversation param.
     */
    private var auraData: JSONObject? = null

    /**
     * Lazy, so mContext is read on first use; each PageService request creates a new instance, and
     * lookups by name return null.
     */
    private val serviceProvider: ServiceProvider by lazy {
        object : ServiceProvider {
            override fun <T : Any?> service(name: String): T? {
                return null
            }

            @Suppress("UNCHECKED_CAST")
            override fun <T : Any?> service(c: Class<T>?): T? {
                if (c == PageService::class.java) {
                    return PageService(mContext) as T?
                }
                return null
            }
        }
    }

    override fun intercept(event: BubbleEvent<*>?): Boolean {
        // Only the item-expose event is handled; every other event just falls through to false.
        when (event?.name) {
            "event.message.msgflow.itemExpose" -> {
                // Items whose origin is not a Message are ignored.
                val messageVO = event?.`object` as? MessageVO ?: return false
                val message = messageVO.originMessage as? Message ?: return false
                // Without a conversation param the method returns false before assigning, so
                // auraData stays null and is retried on the next exposure.
                if (auraData == null) {
                    val auraData = JSONObject()
                    auraData.put(
                        "conversation",
                        JSONObject.parseObject(
                            JSONObject.toJSONString(
                                mRuntimeContext?.param?.get("conversation") ?: return false)))
                    this.auraData = auraData
                }

                // Builds {"data":{"data":{"message":{...}}}}; the toJSONString/parseObject round
                // trip turns the Message into a plain JSONObject copy.
                val data = JSONObject()//统一.data.data.message
                val dataData = JSONObject()
                val dataDataMessageData = JSONObject()
                dataDataMessageData.put(
                    "message",
                    JSONObject.parseObject(JSONObject.toJSONString(message))
                )
                dataData.put("data", dataDataMessageData)
                data.put("data", dataData)

                // The message action goes under "event" in the outer action's context, while the
                // outer action's data is the shared auraData.
                val action = Action.Build<JSONObject>("unknown").data(data).build()
                val auraActionContext = JSONObject()
                auraActionContext.put(
                    "event",
                    action
                )
                val auraAction =
                    Action.Build<JSONObject>("unknown").data(auraData).context(auraActionContext).build()
                // A new handler is created for each exposure.
                val handler = ExposureTriggerAnimationEventHandler()
                handler.handle(auraAction, null, null, serviceProvider)
            }
        }
        return false
    }

    companion object {
        /**
         * Returned by getName.
         */
        const val NAME: String = "extension.message.chat.interactive.trigger"

    }

    override fun getName(): String? {
        return NAME
    }

}
