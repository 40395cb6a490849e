/*
 * Adds a resource-driven bar above the chat input and uses the same resource fetch to decorate the
 * rest of the page. On mount it builds a request context from the conversation and launch
 * parameters, fetches slots "3", "1", "0", "5" and "6" once, then subscribes to pushed updates for
 * "3" and "1". Slot "3" drives the bar, "1" is forwarded to the resource layer, and "0", "5" and
 * "6" set header items, tips and the message-flow background. Two message listeners request a
 * reload of slot "3" when matching messages arrive. Unmount undoes all of this and relies on mount
 * having run first.
 */
package com.taobao.message.x.decoration

import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.taobao.message.chat.api.component.chat.ChatContract
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract
import com.taobao.message.chat.component.chat.ChatBizFeature
import com.taobao.message.chat.component.chat.ChatConstants
import com.taobao.message.chat.track.ChatTBSUtil
import com.taobao.message.chat.track.UTWrapper
import com.taobao.message.chatv2.viewcenter.IViewCenterProvider
import com.taobao.message.chatv2.viewcenter.IViewCenterService
import com.taobao.message.container.annotation.annotaion.ExportExtension
import com.taobao.message.container.common.component.AbsComponentGroup
import com.taobao.message.container.common.custom.appfrm.MainThreadScheduler
import com.taobao.message.container.common.event.NotifyEvent
import com.taobao.message.container.common.layer.LayerTransactor
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO
import com.taobao.message.container.ui.component.header.HeaderContract
import com.taobao.message.datasdk.ext.resource.ResourceInterface
import com.taobao.message.datasdk.ext.resource.manager.ResourceManager
import com.taobao.message.datasdk.ext.resource.model.ResourceModel
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade
import com.taobao.message.kit.config.ConfigCenterManager
import com.taobao.message.kit.core.GlobalContainer
import com.taobao.message.kit.util.AccountUtils
import com.taobao.message.kit.util.CollectionUtil
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.TextUtils
import com.taobao.message.kit.util.ValueUtil
import com.taobao.message.x.decoration.operationarea.SimpleDynamicViewVO
import com.taobao.message.x.decoration.operationarea.dojo.IResourceLayout
import com.taobao.message.x.decoration.operationarea.dojo.ResourceLinear
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageService
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfDeleteConversationMessage
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageReadState
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageStatusUpdate
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageUpdate
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress
import com.taobao.messagesdkwrapper.messagesdk.msg.model.TagInfo
import com.taobao.taobao.message.track.SpanTracer
import com.taobao.taobao.message.trace.TraceConfig

import io.reactivex.disposables.CompositeDisposable

@ExportExtension
@Suppress("DEPRECATION", "UNCHECKED_CAST")
class NewResourceDecorateFeature : ChatBizFeature() {
    /**
     * Holds the fetch, update and component-lookup subscriptions started in componentWillMount,
     * all disposed together on unmount. The header and background subscriptions made in updatePage
     * go into the inherited mDisposables instead.
     */
    private val disposables = CompositeDisposable()
    /**
     * Set in componentWillMount so componentWillUnmount can dispose the renderer; it stays null if
     * mount never ran.
     */
    private var mRender: IResourceLayout? = null
    /**
     * Listener on the "im_cc" message service, kept so the same instance can be removed on
     * unmount.
     */
    private var goodsSendListener: MessageService.EventListener? = null
    /**
     * Listener for the "im_bc" message service; it is assigned on every mount but registered only
     * when the robotToServer config is "1".
     */
    private var robotSendListener: MessageService.EventListener? = null
    /**
     * Limits robotSendListener to the first non-empty arrival batch; it is never reset, so at most
     * one robot reload is requested per mount.
     */
    private var hasCheck: Boolean = false
    /**
     * Assigned in componentWillMount and disposed in componentWillUnmount, so unmount must come
     * after mount.
     */
    private lateinit var viewCenterService: IViewCenterService

    companion object {
        /**
         * Returned by getName.
         */
        const val NAME = "extension.message.chat.inputbottommenu"
        const val TAG = "NewInputMenuFeature"
    }

    // 懒加载 + 安全解析
    private val needReloadMsgTypesForSend: List<String> by lazy {
        // Read from config on first use in filterValidMessages. A missing key, or a value that
        // fastjson can't parse, falls back to the same three default types.
        ConfigCenterManager.getDataConfig("guideChat_needReloadMsgTypes_send", null)?.let { dataConfig ->
            try {
                // parseArray returns a fastjson JSONArray, which is a List, so any JSON array
                // passes the cast; malformed text throws and ends up in the catch.
                JSON.parseArray(dataConfig) as List<String>
            } catch (e: Throwable) {
                MessageLog.e(TAG, "guideChat_needReloadMsgTypes_send 数据解析失败")
                listOf("111", "64001", "211001")
            }
        } ?: listOf("111", "64001", "211001")
    }

    /**
     * Template ids for messages the current user sent. Missing or bad config gives an empty list,
     * so on the send side only msgTypes can match.
     */
    private val needReloadTemplateIdsForSend: List<String> by lazy {
        ConfigCenterManager.getDataConfig("guideChat_needReloadTemplateIds_send", null)?.let { dataConfig ->
            try {
                JSON.parseArray(dataConfig) as List<String>
            } catch (e: Throwable) {
                MessageLog.e(TAG, "guideChat_needReloadTemplateIds_send 数据解析失败")
                arrayListOf<String>()
            }
        } ?: arrayListOf()
    }

    /**
     * Same parsing and defaults as the send list, but applied to messages whose sender isn't the
     * current user.
     */
    private val needReloadMsgTypesForReceive: List<String> by lazy {
        ConfigCenterManager.getDataConfig("guideChat_needReloadMsgTypes_Receive", null)?.let { dataConfig ->
            try {
                JSON.parseArray(dataConfig) as List<String>
            } catch (e: Throwable) {
                MessageLog.e(TAG, "guideChat_needReloadMsgTypes_Receive 数据解析失败")
                listOf("111", "64001", "211001")
            }
        } ?: listOf("111", "64001", "211001")
    }

    /**
     * Receive-side template ids; empty on missing or bad config.
     */
    private val needReloadTemplateIdsForReceive: List<String> by lazy {
        ConfigCenterManager.getDataConfig("guideChat_needReloadTemplateIds_Receive", null)?.let { dataConfig ->
            try {
                JSON.parseArray(dataConfig) as List<String>
            } catch (e: Throwable) {
                MessageLog.e(TAG, "guideChat_needReloadTemplateIds_Receive 数据解析失败")
                arrayListOf()
            }
        } ?: arrayListOf()
    }

    /**
     * Sets up everything the feature owns: the request context, the renderer, the insertion of the
     * bar into the chat, the resource fetch, update subscriptions and message listeners. The first
     * fetch and later pushes render into the same ResourceLinear, so whichever arrives last
     * decides what is shown.
     */
    override fun componentWillMount(component: AbsComponentGroup<*>) {
        super.componentWillMount(component)

        val ccode = mConversationCode

        // 1. 构建资源请求上下文
        val targetId = mTarget?.targetId ?: ""
        // Starts from the base context for this conversation code, biz type and target; a null
        // target gives an empty targetId rather than null.
        val context = ResourceManager.getContextWithCCode(ccode, mBizType, targetId)
        context["selfBizDomain"] = "taobao"
        context["targetBizDomain"] = "taobao"

        // 2. 构建 referer 参数
        val referer = mutableMapOf<String, Any>()
        // Keys are added only when present, so the referer map never holds null values.
        mParam.getString("source")?.let { referer["pageSource"] = it }
        
        // The item id goes into both the top-level context and the nested referer; the order id
        // below is handled the same way.
        ChatConstants.getItemId(mParam)?.let { itemId ->
            context["itemId"] = itemId
            referer["itemId"] = itemId
        }
        
        ChatConstants.getOrderId(mParam)?.let { orderId ->
            context["orderId"] = orderId
            referer["orderId"] = orderId
        }
        
        // The referer ends up as {pageSource?, itemId?, orderId?, extParams: {identifier}} and is
        // stored in the context under "referer".
        val extParams = mutableMapOf<String, Any>()
        extParams["identifier"] = mIdentity
        referer["extParams"] = extParams
        context["referer"] = referer

        // 3. 初始化UI渲染器
        val viewCenterProvider = mContext as? IViewCenterProvider
        // Forced non-null, so mount throws here if mContext isn't an IViewCenterProvider or
        // provides no service.
        viewCenterService = viewCenterProvider?.viewCenterService!!

        // The span's map is merged into the request context, and the same context is passed to
        // SpanTracer.onComplete after the first successful fetch.
        SpanTracer.startSpan(mIdentity, "loadArea", TraceConfig.create().setTypeOnly("DP2")).also {
            context.putAll(it)
        }

        // One renderer serves the initial fetch and every pushed update. The component lookup
        // below takes only the first emission, so the bar is inserted at most once.
        val render = ResourceLinear(mContext, viewCenterService)
        mRender = render
        
        // 4. 将渲染器添加到Chat
        disposables.add(
            component.observeComponentByName("component.message.chat.MessageFlowWithInput")
                .take(1)
                .subscribe({ component ->
                    when (component) {
                        is ChatContract.IChat -> {
                            // Params are set before addInputHeader so the bar spans the full width
                            // and its height wraps its content.
                            LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            ).apply {
                                gravity = Gravity.CENTER
                            }.also { params ->
                                render.getView()?.layoutParams = params
                            }
                            
                            component.addInputHeader(render.getView(), true, -1, 1)
                            // After the bar is inserted above the input, the message list is
                            // scrolled back to its newest message.
                            component.messageFlowInterface.scrollToBottom()
                        }
                    }
                }, { throwable ->
                    MessageLog.e("InputMenuFeature", throwable.toString())
                })
        )

        // This map is passed to every render call, from both the first fetch and pushed updates.
        val ext = mutableMapOf<String, Any>()
        ext["bizType"] = mBizType
        ext["identifier"] = mIdentity
        ext["ccode"] = mConversationCode
        ext["targetId"] = mTarget.targetId
        mParam.getString("spmb")?.let { ext["spmb"] = it }

        // 5. 加载资源位
        disposables.add(
            ResourceInterface.obtain(mIdentity)
                .getAsync(
                    arrayListOf("3", "1", "0", "5", "6"),
                    ResourceManager.getPageTypeFromBizType(mBizType),
                    context,
                    FetchStrategy.REMOTE_WHILE_INVALID_LOCAL,
                    null
                )
                .observeOn(MainThreadScheduler.create())
                .subscribe({ resourceModelMap ->
                    updatePage(resourceModelMap)
                    
                    // updatePage has already applied slots "0", "5" and "6" at this point. A
                    // missing slot "3", or one with an empty subContainerList, hides the bar.
                    // Otherwise the bar is shown, rendered and told that it appeared.
                    val resourceModel = resourceModelMap["3"]
                    if (resourceModel == null || CollectionUtil.isEmpty(resourceModel.subContainerList)) {
                        render.getView()?.visibility = View.GONE
                    } else {
                        render.getView()?.visibility = View.VISIBLE
                        val subContainerList = resourceModel.subContainerList
                        render.render(subContainerList, resourceModel.type, ext)
                        render.onAppear()
                    }
                    
                    // Slot "1" is handed to the "component.key.base.resource" layer only when it
                    // has containers; an empty slot sends nothing.
                    val enterModel = resourceModelMap["1"]
                    if (enterModel != null && !CollectionUtil.isEmpty(enterModel.subContainerList)) {
                        mRuntimeContext.layerManager.notifyLayer(
                            NotifyEvent("event.message.resource.renderByModel", enterModel),
                            "component.key.base.resource"
                        )
                    }
                    
                    // Reached only on success; on failure the error branch hides the bar and logs
                    // the stack trace.
                    SpanTracer.onComplete(context)
                }, { throwable ->
                    render.getView()?.visibility = View.GONE
                    MessageLog.e(TAG, Log.getStackTraceString(throwable))
                })
        )

        // 6. 监听资源变更
        disposables.add(
            ResourceInterface.obtain(mIdentity)
                .subscribe(
                    arrayListOf("3", "1"),
                    ResourceManager.getPageTypeFromBizType(mBizType),
                    mConversationCode
                )
                .subscribe({ model ->
                    when (model.first) {
                        "3" -> {
                            // Pushes arrive as (slot, model) pairs for slots "3" and "1". A null
                            // or empty "3" model hides the bar.
                            if (model.second == null || CollectionUtil.isEmpty(model.second.subContainerList)) {
                                render.getView()?.visibility = View.GONE
                            } else {
                                // For biz types of 11000 and above an exposure event is recorded
                                // before rendering; args stays empty when mTarget is null.
                                if (mBizType >= 11000) {
                                    val args = hashMapOf<String, String>()
                                    mTarget?.let { target ->
                                        args["nick"] = AccountUtils.getShortNick(AccountUtils.getMainAccountId(target.targetId))
                                    }
                                    UTWrapper.recordExpose(
                                        ChatTBSUtil.getPageName(),
                                        "Bmenu-Show",
                                        mBizType.toString(),
                                        args
                                    )
                                }
                                val subContainerList = model.second.subContainerList
                                // Renders with the same ext as the first load; onAppear is not
                                // called on this path.
                                render.render(subContainerList, model.second.type, ext)
                            }
                        }
                        "1" -> {
                            // Unlike the first fetch, slot "1" is forwarded here even when its
                            // model is null or empty.
                            mRuntimeContext.layerManager.notifyLayer(
                                NotifyEvent(
                                    "event.message.resource.renderByModel",
                                    model.second
                                ),
                                "component.key.base.resource"
                            )
                        }
                    }
                }, { _ ->
                })
        )
        
        // 初始化监听器
        goodsSendListener = object : MessageService.EventListener {
            // Reloads slot "3" when at least one arrived message passes filterValidMessages,
            // passing the survivors as a JSON array under "messages". A null account gives an
            // empty userId, so messages are checked against the receive lists unless their sender
            // id is also empty.
            override fun onMessageArrive(list: MutableList<Message>) {
                val userId = mIAccount?.userId?.toString() ?: ""
                val message = filterValidMessages(list, userId, mConversationCode)
                if (!message.isNullOrEmpty()) {
                    val map = mapOf<String, Any>("messages" to message)
                    ResourceInterface.obtain(mIdentity).refresh(
                        "3", ResourceManager.getPageTypeFromBizType(mBizType), mConversationCode, "reload", null, map, null
                    )
                }
            }
            // The remaining callbacks do nothing; only arrivals trigger a reload.
            override fun onMessageSend(list: List<SendMessageProgress?>) {}
            override fun onMessageUpdate(list: List<NtfMessageUpdate?>) {}
            override fun onMessageDelete(list: MutableList<NtfMessageStatusUpdate>) {}
            override fun onMessageRevoke(list: List<NtfMessageStatusUpdate>) {}
            override fun onMessageReadStatus(list: List<NtfMessageReadState>) {}
            override fun onMessageDeleteByConversation(deleteConversationMessages: MutableList<NtfDeleteConversationMessage>) {}
            override fun onMessageDeleteByTag(list: MutableList<TagInfo>) {}
        }
        robotSendListener = object : MessageService.EventListener {
            override fun onMessageArrive(list: List<Message>) {
                // An empty batch returns before hasCheck is set, so it doesn't use up the single
                // check.
                if (CollectionUtil.isEmpty(list)) return
                if(!hasCheck){
                    // Set before the tag test, so a first batch whose first message isn't tagged
                    // "robot" ends robot checks for this mount.
                    hasCheck = true
                    // Only list[0] is inspected; msgSrcTag is read from its ext.
                    val tag: String? = ValueUtil.getString(list[0].ext, "msgSrcTag")
                    if("robot" == tag){
                        // Builds {targetAccountId?, referer: {extParams: {identifier, isRobot:
                        // 1}}}. The maps are linked before they are filled, which works because
                        // the same instances are referenced.
                        val map = mutableMapOf<String, Any>()
                        val ref = mutableMapOf<String, Any>()
                        val extParams = mutableMapOf<String, Any>()
                        list[0].sender?.targetId?.let { map["targetAccountId"] = it }
                        map["referer"] = ref
                        ref["extParams"] = extParams
                        extParams["identifier"] = mIdentity
                        extParams["isRobot"] = 1
                        // Same slot and "reload" mode as goodsSendListener, but the params map
                        // carries the robot referer.
                        ResourceInterface.obtain(mIdentity).refresh(
                            "3", ResourceManager.getPageTypeFromBizType(mBizType), mConversationCode, "reload", null, map, null
                        )
                    }
                }
            }
            // The remaining callbacks do nothing.
            override fun onMessageSend(list: List<SendMessageProgress?>) {}
            override fun onMessageUpdate(list: List<NtfMessageUpdate?>) {}
            override fun onMessageDelete(list: MutableList<NtfMessageStatusUpdate>) {}
            override fun onMessageRevoke(list: List<NtfMessageStatusUpdate>) {}
            override fun onMessageReadStatus(list: List<NtfMessageReadState>) {}
            override fun onMessageDeleteByConversation(deleteConversationMessages: MutableList<NtfDeleteConversationMessage>) {}
            override fun onMessageDeleteByTag(list: MutableList<TagInfo>) {}
        }

        (GlobalContainer.getInstance().get(IDataSDKServiceFacade::class.java, mIdentity, "im_cc") as IDataSDKServiceFacade)
            .messageService?.addEventListener(goodsSendListener)
        // 是否需要试试机器人刷新
        if("1" == ConfigCenterManager.getBusinessConfig("robotToServer", "1")){
            (GlobalContainer.getInstance().get(IDataSDKServiceFacade::class.java, mIdentity, "im_bc") as IDataSDKServiceFacade)
                .messageService?.addEventListener(robotSendListener)
        }
    }

    /**
     * Releases the subscriptions, the renderer, the view center service and then both listeners.
     * Each listener is removed from the service found through GlobalContainer with the same
     * identity and key ("im_cc" or "im_bc") used in mount.
     */
    override fun componentWillUnmount() {
        super.componentWillUnmount()
        // dispose, not clear, so anything added to this CompositeDisposable afterwards is disposed
        // at once.
        disposables.dispose()
        
        // 清理UI资源
        mRender?.dispose()
        // Throws if mount never assigned viewCenterService, because the property is lateinit.
        viewCenterService.dispose()
        
        // 如果监听器已初始化，移除监听
        goodsSendListener?.let {
            (GlobalContainer.getInstance().get(IDataSDKServiceFacade::class.java, mIdentity, "im_cc") as IDataSDKServiceFacade)
                .messageService?.removeEventListener(it)
        }
        // Removal is attempted whether or not the robotToServer config caused the listener to be
        // added.
        robotSendListener?.let {
            (GlobalContainer.getInstance().get(IDataSDKServiceFacade::class.java, mIdentity, "im_bc") as IDataSDKServiceFacade)
                .messageService?.removeEventListener(it)
        }
    }

    override fun getName(): String {
        // The name this extension reports to the container.
        return NAME
    }

    /**
     * Applies the slots that don't drive the bar. Slot "0" supplies the header's more item
     * ("first") and right item ("second"), "5" supplies the tips ("subTitle"), and "6" supplies
     * the message-flow background and foreground. Each header change gets its own remote
     * transactor on "layer.key.base.common". Nothing happens for a slot that is absent or for
     * which convertData returns null.
     */
    private fun updatePage(resourceModelMap: Map<String, ResourceModel>) {
        // 更新导航栏右侧更多菜单
        resourceModelMap["0"]?.let {
            // The "first" entry becomes the header's more item, and the "second" entry below
            // becomes its right item.
            convertData(it, "first")?.let { vo ->
                mDisposables.add(LayerTransactor.createRemoteTransactor(
                    "layer.key.base.common",
                    mLayerManager
                ).subscribe({ transactor ->
                    val headerInterface = transactor.getRemoteInterface(HeaderContract.Interface::class.java)
                    // Runs once the common layer's transactor arrives; a failure to obtain it is
                    // only logged.
                    headerInterface.setMoreItem(vo)
                }, { throwable ->
                    MessageLog.e(TAG, Log.getStackTraceString(throwable))
                }))
            }
            convertData(it, "second")?.let { vo ->
                mDisposables.add(LayerTransactor.createRemoteTransactor(
                    "layer.key.base.common",
                    mLayerManager
                ).subscribe({ transactor ->
                    val headerInterface = transactor.getRemoteInterface(HeaderContract.Interface::class.java)
                    headerInterface.setRightItem(vo)
                }, { throwable ->
                    MessageLog.e(TAG, Log.getStackTraceString(throwable))
                }))
            }
        }

        // 更新提示信息
        resourceModelMap["5"]?.let {
            // The subtitle passes through convertData, which fixes its font size at 20.
            convertData(it, "subTitle")?.let { vo ->
                mDisposables.add(LayerTransactor.createRemoteTransactor(
                    "layer.key.base.common",
                    mLayerManager
                ).subscribe({ transactor ->
                    val headerInterface = transactor.getRemoteInterface(HeaderContract.Interface::class.java)
                    headerInterface.setTips(vo)
                }, { throwable ->
                    MessageLog.e(TAG, Log.getStackTraceString(throwable))
                }))
            }
        }

        // 更新消息流背景
        resourceModelMap["6"]?.let {
            // Only the first resource of the first container is read. An empty list here skips
            // the background update.
            it.subContainerList?.firstOrNull()?.resourceList?.firstOrNull()?.resData?.let { data ->
                val backgroundUrl = data["backImageUrl"] as String?
                val foregroundUrl = data["foreImageUrl"] as String?
                mDisposables.add((mComponent as AbsComponentGroup<*>).observeComponentById("DefaultMessageFlowComponent")
                    .ofType(MessageFlowContract.IMessageFlow::class.java)
                    .subscribe({ component ->
                        if (component is MessageFlowContract.IMessageFlow) {
                            // Each URL is applied only when it is non-empty, so a slot carrying
                            // just one of them leaves the other layer unchanged.
                            if (!TextUtils.isEmpty(backgroundUrl)) {
                                component.setBackground(backgroundUrl, 0)
                            }
                            if (!TextUtils.isEmpty(foregroundUrl)) {
                                component.setForeground(foregroundUrl)
                            }
                        }
                    }, { throwable ->
                        if (throwable is Throwable) {
                            // Errors are logged with their stack trace; the flow keeps its current
                            // background.
                            MessageLog.e(TAG, Log.getStackTraceString(throwable))
                        }
                    }))
            }
        }
    }

    /**
     * Parses the JSON string stored under key in the first resource's resData into a
     * SimpleDynamicViewVO, then converts it with toOld. Returns null when there is no container,
     * resource or resData, and when parsing or conversion throws.
     */
    private fun convertData(resourceModel: ResourceModel, key: String): DynamicViewVO? {
        return resourceModel.subContainerList?.firstOrNull()?.resourceList?.firstOrNull()?.resData?.let {
            try {
                val vo = JSON.parseObject(it.getString(key), SimpleDynamicViewVO::class.java)
                // Only the subtitle's style is touched; a missing style is created first so that
                // the font size can be set on it.
                if("subTitle" == key) {
                    if (vo.style == null) {
                        vo.style = SimpleDynamicViewVO.SimpleStyle()
                    }
                    // 副标题使用固定字号 20
                    vo.style.fontSize = 20
                }
                // The header interface takes the DynamicViewVO form, so the parsed simple VO is
                // converted before it is returned.
                SimpleDynamicViewVO.toOld(vo)
            } catch (e: Exception) {
                // Failures are logged and turned into null, which makes updatePage skip that
                // header item.
                MessageLog.e(TAG, Log.getStackTraceString(e))
                null
            }
        }
    }

    /**
     * 过滤目标会话的有效消息
     */
    fun filterValidMessages(list: List<Message>?, userId: String, ccode: String): JSONArray {
        // Null or empty input returns an empty array without loading any of the config lists.
        if (list.isNullOrEmpty()) {
            return JSONArray()
        }

        // A message is kept when it belongs to ccode and either its msgType, as a string, is in
        // that direction's type list, or its type is 129 or 503 and the templateId in its
        // originalData equals one of that direction's template ids. Example: a received msgType
        // 111 passes with the default receive list, while a sent message of type 129 can't pass by
        // template while the send template list is empty.
        val validMessages = list.filter { message ->
            if (message.conversationCode != ccode) return@filter false

            // Direction comes from comparing the sender id with userId; a null sender counts as
            // received.
            val isSend = message.sender?.targetId == userId
            val msgTypes = if (isSend) needReloadMsgTypesForSend else needReloadMsgTypesForReceive
            val templateIds = if (isSend) needReloadTemplateIdsForSend else needReloadTemplateIdsForReceive

            // Template matching uses equals, so a templateId that isn't a String never matches a
            // configured entry.
            msgTypes.contains(message.msgType.toString()) ||
            ((message.msgType == 129 || message.msgType == 503) &&
             templateIds.any { it == message.originalData?.get("templateId") })
        }

        // Round-trips through a JSON string to turn the Message objects into a fastjson JSONArray.
        // A serialization failure yields an empty array, which the listener treats as no match.
        return try {
            JSON.parseArray(JSON.toJSONString(validMessages))
        } catch (e: Throwable) {
            JSONArray()
        }
    }
}
