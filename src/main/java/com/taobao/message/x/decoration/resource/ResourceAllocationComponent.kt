/*
 * Sets up the resource allocation component. It reads the chat's conversation and an order or item
 * id from the runtime parameters, and picks the presenter that matches the kind of id. getBizInfo
 * alone decides the business type. getPresenterImpl passes the id and conversation to the order or
 * goods presenter, while the view receives only the conversation. No model is used.
 */
package com.taobao.message.x.decoration.resource

import android.text.TextUtils

import com.taobao.message.container.common.component.BaseComponent
import com.taobao.message.x.decoration.resource.goods.ResourceAllocationGoodsPresenter
import com.taobao.message.x.decoration.resource.order.ResourceAllocationOrderPresenter
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation

class ResourceAllocationComponent: BaseComponent<ResourceAllocationProps, ResourceAllocationState, ResourceAllocationViewImpl, ResourceAllocationBasePresenter, Any>() {

    override fun getPresenterImpl(): ResourceAllocationBasePresenter? {
        // The "conversation" parameter must hold a Conversation. A missing value makes this
        // non-null cast throw.
        val conversation = runtimeContext.param.getSerializable("conversation") as Conversation
        // getBizInfo is called again for the id. It rereads the same parameters, so the second
        // call gives the same result as the first. When neither an order id nor an item id is
        // present, no presenter is created.
        return when (getBizInfo()?.bizType) {
            BIZ_TYPE_ORDER -> ResourceAllocationOrderPresenter(getBizInfo()!!.bizId, conversation, runtimeContext)
            BIZ_TYPE_GOODS -> ResourceAllocationGoodsPresenter(conversation, getBizInfo()!!.bizId, runtimeContext)
            else -> null
        }
    }

    override fun getViewImpl(): ResourceAllocationViewImpl {
        return ResourceAllocationViewImpl(this, runtimeContext.param.getSerializable("conversation") as Conversation)
    }

    override fun getModelImpl(): Any? {
        return null
    }

    override fun getName(): String {
        return NAME
    }

    override fun getVersion(): Int {
        return VERSION
    }

    /**
     * Order ids take precedence over item ids, and within each kind the lowercase key is checked
     * first. For example, orderId="5" together with itemid="9" gives (biz_order, "5"). Empty
     * strings count as absent.
     */
    private fun getBizInfo() : BizInfo? {
        val orderIdLower = runtimeContext.param.getString("orderid")
        val orderId = runtimeContext.param.getString("orderId")

        if (!TextUtils.isEmpty(orderIdLower)) {
            return BizInfo(BIZ_TYPE_ORDER, orderIdLower!!)
        } else if (!TextUtils.isEmpty(orderId)) {
            return BizInfo(BIZ_TYPE_ORDER, orderId!!)
        } else {
            val itemIdLower = runtimeContext.param.getString("itemid")
            val itemId = runtimeContext.param.getString("itemId")
            if (!TextUtils.isEmpty(itemIdLower)) {
                return BizInfo(BIZ_TYPE_GOODS, itemIdLower!!)
            } else if (!TextUtils.isEmpty(itemId)) {
                return BizInfo(BIZ_TYPE_GOODS, itemId!!)
            }
        }
        return null
    }

    private data class BizInfo(val bizType: String, val bizId: String)

    companion object {
        const val NAME = "layer.message.chat.resource.allocation"
        const val TAG = "ResourceAllocation"
        const val VERSION = 1
        const val BIZ_TYPE_ORDER = "biz_order"
        const val BIZ_TYPE_GOODS = "biz_goods"
    }
}
