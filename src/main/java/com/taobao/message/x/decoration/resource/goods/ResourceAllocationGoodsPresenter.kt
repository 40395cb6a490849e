/*
 * Fetches one goods item for the chat's bottom resource slot, turns it into card state, and then
 * reacts to taps on that card. start runs the lookup as a background task, where it also fills in
 * the account and data source. The goods service stores the item through onData, and onComplete
 * then turns it into template data with parseData and calls setState. handleEvent reads that
 * stored item to close the card, send the item link into the conversation or open the item, and
 * records exposure and click tracking with the map from getUTExt.
 */
package com.taobao.message.x.decoration.resource.goods

import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.util.Base64
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.android.nav.Nav
import com.taobao.message.account.AccountContainer
import com.taobao.message.account.IAccount
import com.taobao.message.chat.component.chat.ChatConstants
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionUtils
import com.taobao.message.chat.track.UTWrapper
import com.taobao.message.container.common.component.RuntimeContext
import com.taobao.message.container.common.event.BubbleEvent
import com.taobao.message.datasdk.ext.model.Goods
import com.taobao.message.datasdk.ext.wx.goods.IGoodService
import com.taobao.message.datasdk.facade.message.SendMessageBuilder
import com.taobao.message.datasdk.facade.message.param.TextParam
import com.taobao.message.datasdk.facade.service.IMessageService
import com.taobao.message.kit.config.ConfigCenterManager
import com.taobao.message.kit.core.GlobalContainer
import com.taobao.message.kit.threadpool.BaseRunnable
import com.taobao.message.kit.threadpool.Coordinator
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.TextUtils
import com.taobao.message.launcher.api.MsgSdkAPI
import com.taobao.message.x.decoration.R
import com.taobao.message.x.decoration.dinamicx.DinamicXEvent
import com.taobao.message.x.decoration.resource.ResourceAllocationBasePresenter
import com.taobao.message.x.decoration.resource.ResourceAllocationState
import com.taobao.message.x.decoration.resource.scene.CustomSceneHelper
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message
import com.taobao.statistic.CT
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * Presenter for the goods card shown at the bottom of the chat window.
 */
class ResourceAllocationGoodsPresenter : ResourceAllocationBasePresenter {
    /**
     * Assigned only in the fetch's onData callback and read by onComplete, sendMessageDegrade and
     * navToGoodsActivity, so the card actions depend on a fetched item.
     */
    private lateinit var itemInfo: Goods
    private val itemId: String
    private val conversation: Conversation
    private lateinit var account: IAccount
    /**
     * Filled from the runtime param "datasourceType" inside the background task and later used to
     * pick the message service when sending.
     */
    private lateinit var dataSource: String

    /**
     * Conversation and item id are fixed here, while account and dataSource are set later by
     * start.
     */
    constructor(conversation: Conversation, itemId: String, runtimeContext: RuntimeContext) : super(runtimeContext) {
        this.conversation = conversation
        this.itemId = itemId
    }

    override fun start() {
        // An empty item id means no fetch is made and no card state is ever set.
        if (TextUtils.isEmpty(itemId)) {
            return
        }
        val scene = ChatConstants.getScene(runtimeContext.param)

        // A disabled scene stops before any background work is scheduled.
        if (CustomSceneHelper.getDisable(scene)) {
            MessageLog.e("disable goods res")
            return
        }

        Coordinator.doBackGroundTask(object : BaseRunnable() {
            override fun execute() {
                // The service and account are both looked up by the runtime identifier; if no
                // service is found, the safe call skips the fetch and no state is set.
                val goodsService: IGoodService? = GlobalContainer.getInstance().get(IGoodService::class.java, runtimeContext.identifier)
                account = AccountContainer.getInstance().getAccount(runtimeContext.identifier)
                dataSource = runtimeContext.param.getString("datasourceType")!!
                MessageLog.i(TAG, "begin fetch goods, id = $itemId")
                goodsService?.listGoods(itemId, object : DataCallback<Goods> {
                    override fun onComplete() {
                        MessageLog.i(TAG, "list goods onSuccess: $itemInfo")
                        // Uses the item stored by onData, so the service is expected to deliver
                        // data before completion.
                        val data = parseData(itemInfo)
                        val interact = CustomSceneHelper.getInteract(scene)
                        // 113001 is the default template when the scene defines none
                        val templateId = interact?.templateId?.toInt()
                                ?: 113001
                        // The state pairs the template id with the card data, and setState hands
                        // it to the base presenter.
                        val state = ResourceAllocationState(templateId, data)
                        setState(state)
                    }

                    // Errors are only logged, so the card stays without state.
                    override fun onError(code: String, info: String, extra: Any?) {
                        MessageLog.e(TAG, "goodsService.listGoods onError($code, $info)")
                    }

                    override fun onData(goods: Goods) {
                        itemInfo = goods
                    }
                })
            }
        })
    }

    /**
     * Builds the card fields from the item, for example a price of "12.50" becomes "￥12.50", and
     * the button text comes from a string resource.
     */
    private fun parseData(goods: Goods): JSONObject {
        val data = JSONObject()
        data["iconUrl"] = goods.imageUrl
        data["title"] = goods.title
        data["price"] = "￥" + goods.price
        data["btnText"] = Env.getApplication().resources.getString(R.string.chat_item_order_send_url)
        // Serializing Goods to JSON and parsing it back yields a plain map of all its serialized
        // fields, passed as the extra component data to the scene merge.
        val extraComp = JSON.parseObject(JSON.toJSONString(goods))

        return CustomSceneHelper.mergeWithInteract(ChatConstants.getScene(runtimeContext.param),
                data, extraComp.innerMap)
    }

    @RequiresApi(Build.VERSION_CODES.FROYO)
    override fun handleEvent(event: BubbleEvent<*>?): Boolean {
        // A shown event only records exposure and then still falls through to super.handleEvent.
        when (event?.name) {
            "resource_allocation_shown" -> {
                UTWrapper.recordExpose(runtimeContext.param.getString("mpm_page_name"),
                        "chatWindows_bottomInteract_show",
                        runtimeContext.param.getInt("bizType").toString(), getUTExt())
            }

            "dinamicx_event" -> {
                // The payload of a dinamicx_event is read as a DinamicXEvent, and non-tap events
                // fall through to super.
                var event = event?.`object` as DinamicXEvent
                if (event.eventType == "dinamicx_tap") {
                    // A tap with null or empty args is consumed without any action, while an
                    // unrecognized first arg falls through to super.
                    val args = event.args ?: return true
                    if (args.isNotEmpty()) {
                        val action = args[0]
                        when (action) {
                            "closeBtn" -> {
                                // Closing changes only the card state and tracking; no message is
                                // sent.
                                this.setState(ResourceAllocationState(2))
                                UTWrapper.recordClick(runtimeContext.param.getString("mpm_page_name"),
                                        CT.Button, "chatWindows_bottomInteract_close",
                                        runtimeContext.param.getInt("bizType").toString(), getUTExt())
                                return true
                            }

                            "actionBtn" -> {
                                // The item is sent first, then the state changes, the click is
                                // tracked and GOODS_SEND_EVENT is dispatched for other listeners.
                                sendMessageDegrade()
                                this.setState(ResourceAllocationState(1))
                                UTWrapper.recordClick(runtimeContext.param.getString("mpm_page_name"),
                                        CT.Button, "chatWindows_bottomInteract_click",
                                        runtimeContext.param.getInt("bizType").toString(), getUTExt())
                                dispatch(BubbleEvent.obtain(GOODS_SEND_EVENT))
                                return true
                            }

                            "contentBtn" -> {
                                // A content tap only navigates; the card state is left as it is.
                                navToGoodsActivity()
                                return true
                            }
                        }
                    } else {
                        return true
                    }
                }
            }
        }

        return super.handleEvent(event)
    }

    @RequiresApi(Build.VERSION_CODES.FROYO)
    private fun sendMessageDegrade() {
        // The item URL is built from the fetched item's id and serves as the text for both send
        // paths.
        val url = "http://item.taobao.com/item.htm?id=${itemInfo.itemId}"
        val toUid = runtimeContext.param.getString("targetNick")
        // The action path runs only when a target nick is present and the config value is exactly
        // "true"; with the default "false" the message service path below is taken.
        if (!TextUtils.isEmpty(toUid) && android.text.TextUtils.equals("true", ConfigCenterManager.getBusinessConfig("degrade_allocationgoods_send", "false"))) {
            // Both values are Base64 encoded before being placed into the query placeholders of
            // ACTION_URL.
            val urlBase64 = Base64.encode(url.toByteArray(charset("utf-8")), Base64.DEFAULT).toString(charset("utf-8"))
            val toBase64 = Base64.encode(toUid!!.toByteArray(charset("utf-8")), Base64.DEFAULT).toString(charset("utf-8"))
            val finalUrl = String.format(ACTION_URL, urlBase64, toBase64)
            val extraMap = HashMap<String, Any>()
            extraMap["identifier"] = runtimeContext.identifier
            // A missing bizType param gives -1, stored as "-1".
            extraMap["bizType"] = runtimeContext.param.getInt("bizType", -1).toString()
            // targetId and targetType are added only when present in the params.
            runtimeContext.param.getString("targetId")?.let {
                extraMap["targetId"] = it
            }
            runtimeContext.param.getString("targetType")?.let {
                extraMap["targetType"] = it
            }
            ActionUtils.callSingleAction(Env.getApplication(), finalUrl, extraMap)
            return
        }

        // The service is chosen by identifier and the dataSource set in start; if none is
        // returned, the safe call below sends nothing.
        val msgService = MsgSdkAPI.getInstance().getDataService<IMessageService>(IMessageService::class.java, runtimeContext.identifier, dataSource)

        //send msg
        val message = SendMessageBuilder.createSendTextMessage(TextParam(url), conversation.conversationCode)
        // The item id is attached under bizDataExt.template_material_summary, so the message
        // carries it beyond the plain URL text.
        val ext = message.ext
        val bizDataExt = JSONObject()
        val bizBase = JSONObject()
        bizBase["itemId"] = itemInfo.itemId
        bizDataExt["template_material_summary"] = bizBase
        ext["bizDataExt"] = bizDataExt

        // The send outcome is only logged and does not change the card state.
        msgService?.sendMessages(listOf(message), null, object : DataCallback<List<Message>> {
            override fun onComplete() {
                MessageLog.e(TAG, "ResourceAllocationGoodsPresenter send msg complete")
            }

            override fun onError(errorCode: String, errorMsg: String, errorObj: Any) {
                MessageLog.e(TAG, "ResourceAllocationGoodsPresenter send msg error")
            }

            override fun onData(messages: List<Message>) {
            }

        })
    }

    /**
     * Reads itemInfo, so it needs the fetch to have delivered an item.
     */
    private fun navToGoodsActivity() {
        val bundle = Bundle()
        bundle.putString("item_id", itemInfo.itemId)
        Nav.a(Env.getApplication())
                .b("http://a.m.taobao.com/i${itemInfo.itemId}.htm")
    }

    /**
     * LinkedHashMap keeps the keys in insertion order. spm falls back to an empty string when the
     * param is absent, and the other values come from the conversation.
     */
    private fun getUTExt(): Map<String, String> {
        val map: MutableMap<String, String> = LinkedHashMap()
        map["spm"] = runtimeContext.param.getString("mpm_page_spm") ?: ""
        map["bizType"] = conversation.conversationIdentifier.bizType
        map["conversationId"] = conversation.conversationCode
        map["targetId"] = conversation.conversationIdentifier.target.targetId
        map["type"] = "item"
        return map
    }

    companion object {
        const val TAG = "ResourceAllocationGoodsPresenter"
        /**
         * %1$s takes the encoded URL text and %2$s the encoded target nick, both filled in by
         * sendMessageDegrade.
         */
        const val ACTION_URL = "wangwang://p2pconversation/sendText?text=%1\$s&toLongId=%2\$s&asLocal=0"
        /**
         * Dispatched only after the action button's send.
         */
        const val GOODS_SEND_EVENT = "goods_send_event"
    }
}
