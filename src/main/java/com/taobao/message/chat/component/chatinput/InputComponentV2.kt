/*
 * Hosts the chat input bar as a "messageInput" page rendered by a Container, rather than through
 * its own view, presenter and model, which are returned as null. onCreate gathers conversation
 * parameters into an args object, starts the container inside a FrameLayout root and installs a
 * plugin. That plugin's event and render callbacks become BubbleEvents, which are dispatched on
 * the main thread. The InputContract methods either work on the EditText found by
 * R.id.mp_chat_input_id in the rendered tree or post state-update actions to the container through
 * invokeEventHandler. Call order matters: onCreate must build the container before
 * componentWillMount runs, and componentWillUnmount sends onDisappear before disposing it.
 */
package com.taobao.message.chat.component.chatinput

import android.content.Context
import android.text.Editable
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.message.account.AccountUtils
import com.taobao.message.chat.R
import com.taobao.message.chat.api.component.chatinput.InputContract
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO
import com.taobao.message.chat.component.chatinput.model.ChatInputModel
import com.taobao.message.chat.component.chatinput.presenter.ChatInputPresenter
import com.taobao.message.chat.component.chatinput.view.ChatInputView
import com.taobao.message.chat.component.chatinput.view.IChatInputView
import com.taobao.message.chat.track.UTWrapper
import com.taobao.message.container.common.component.BaseComponent
import com.taobao.message.container.common.component.RuntimeContext
import com.taobao.message.container.common.event.BubbleEvent
import com.taobao.message.container.common.mvp.BaseState
import com.taobao.message.datasdk.facade.inter.impl.all.ConversationCacheManager
import com.taobao.message.datasdk.facade.message.newmsgbody.Quote
import com.taobao.message.kit.config.ConfigCenterManager
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.UIHandler
import com.taobao.message.lab.comfrm.aura.Container
import com.taobao.message.lab.comfrm.core.Action
import com.taobao.message.lab.comfrm.core.ViewObject
import com.taobao.message.lab.comfrm.ext.getBooleanFromData
import com.taobao.message.lab.comfrm.ext.getIntFromData
import com.taobao.message.lab.comfrm.ext.getStringFromData
import com.taobao.message.lab.comfrm.inner2.ExecuteService
import com.taobao.message.lab.comfrm.inner2.Plugin
import com.taobao.message.lab.comfrm.inner2.PluginAdapter
import com.taobao.message.lab.comfrm.inner2.SharedState
import com.taobao.message.lab.comfrm.inner2.config.SourceItem
import com.taobao.message.lab.comfrm.inner2.config.TransformerItem
import com.taobao.message.launcher.TaoIdentifierProvider
import com.taobao.message.message_open_api_adapter.OpenApiService
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message

/**
 * Implements InputContract.IInput. The input's text and keyboard calls, and its header visibility,
 * are driven by the container's rendered tree and its plugin callbacks.
 */
class InputComponentV2: BaseComponent<InputContract.Props,BaseState, ChatInputView, ChatInputPresenter, ChatInputModel>(), InputContract.IInput {

    /**
     * Stays null until onCreate has a non-null Android context, so every method that uses it with
     * ?. does nothing before then.
     */
    private var auraContainer: Container? = null
    private var rootView: ViewGroup? = null
    /**
     * Marks text set by setInputText(text, true) so that the next textChange event handled on the
     * main thread reports isInitTxt as true; the textChange branch clears it after dispatching.
     */
    private var isInitTxt = false
    /**
     * Remembers the last visibility reported for the input content, so a contentVisible event is
     * sent only when panelStatus moves between zero and non-zero.
     */
    private var contentExpand = false

    /**
     * Returns early, without creating rootView or the container, when the runtime context has no
     * Android context; componentWillMount then fails on its non-null assertion.
     */
    override fun onCreate(context: RuntimeContext?) {
        super.onCreate(context)
        val activity = context?.context ?: return
        val element = FrameLayout(activity)
        // Gives the root full width and lets its height follow whatever the container renders into
        // it.
        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        rootView = element
        element.layoutParams = params
        element.isFocusableInTouchMode = true
        val identifier = TaoIdentifierProvider.getIdentifier()
        val args = JSONObject()
        // bizType is read as an int and turned into a string, so it is the same value in args and
        // in the spm lookup below.
        val bizType = context.param.getInt("bizType").toString()
        // A missing targetType becomes "-1" instead of null.
        args["targetType"] = context.param.getString("targetType","-1")
        args["targetId"] = context.param.getString("targetId")
        args["bizType"] = bizType
        args["entityType"] = context.param.get("entityType")
        args["targetNick"] = context.param.get("targetNick")
        val ccode = context.param.getString("conversation_code")
        args["ccode"] = ccode
        // The cached conversation for the ccode is passed to the container alongside the raw
        // parameters; a cache miss puts whatever getConversation returns into args.
        val conversation = ConversationCacheManager.getInstance(identifier).getConversation(ccode)
        args["conversation"] = conversation
        args["accountId"] = AccountUtils.getUserId(identifier)
        args["messageId"] = context.param.getString("messageId")
        args["clientId"] = context.param.getString("clientId")
        // Reads a business config switch with "0" as the fallback when it is not set.
        args["downgradeGoodsBag"] = ConfigCenterManager.getBusinessConfig("downgradeGoodsBagV2","0")
        args["spm"] = UTWrapper.getSpm(bizType,"0","0")
        val container = Container(activity,"messageInput",null,identifier,args)
        container.registerService(ExecuteService::class.java,OpenApiService(activity))
        // Only two callbacks do work: received actions go to considerDispatchEvent, and each
        // finished render goes to considerChangeInputHeaderVisibility; null actions are dropped.
        container.addPlugin(object : PluginAdapter(), Plugin {
            override fun onEventReceived(action: Action?) {
                if (null == action) {
                    return
                }
                considerDispatchEvent(action)
            }

            override fun onRenderAfter(viewObject: ViewObject?) {
                considerChangeInputHeaderVisibility(viewObject)
            }

            override fun onSourceEnd(item: SourceItem?, action: Action) {}

            override fun onJSTransformerEnd(input: JSONObject?, action: JSONObject?) {}

            override fun onTransformerEnd(item: TransformerItem?, state: SharedState) {
            }
        })
        // The container is started on the root before any action is posted, and onAppear is sent
        // only after auraContainer has been assigned.
        container.start(rootView)
        auraContainer = container
        container.postAction(Action.Build("onAppear").build())
    }

    override fun componentWillMount(props: InputContract.Props?) {
        super.componentWillMount(props)
        MessageLog.e("InputComponentV2","componentWillMount")
        // The !! requires onCreate to have created the container first.
        auraContainer!!.postAction(Action.Build("event.frm.std.tryRender").build())
    }

    override fun componentWillUnmount() {
        // onDisappear is posted before dispose so that the action still reaches a live container;
        // with no container, only super runs.
        auraContainer?.apply {
            postAction(Action.Build("onDisappear").build())
            dispose()
        }
        super.componentWillUnmount()

    }

    override fun getUIView(): View? {
        return rootView
    }

    override fun getInputText(): CharSequence {
        // Returns an empty string when the root or the EditText is missing, so callers never get
        // null.
        return (rootView?.findViewById<View>(R.id.mp_chat_input_id) as? EditText)?.text ?: ""
    }

    override fun getInputEditableText(): Editable? {
        return (rootView?.findViewById<View>(R.id.mp_chat_input_id) as? EditText)?.editableText
    }

    override fun setInputText(text: CharSequence?) {
        setInputText(text,false)
    }

    /**
     * The flag and the text are set together in one main-thread task, so the flag is already in
     * place before setText changes the field.
     */
    override fun setInputText(text: CharSequence?, isInitTxt: Boolean) {
        UIHandler.postMain {
            this.isInitTxt = isInitTxt
            (rootView?.findViewById<View>(R.id.mp_chat_input_id) as? EditText)?.setText(text)
        }
    }

    /**
     * Runs on the caller's thread, unlike setInputText and setSelection, which post to the main
     * thread.
     */
    override fun setInputTextHint(hint: CharSequence?) {
        (rootView?.findViewById<View>(R.id.mp_chat_input_id) as? EditText)?.hint = hint
    }

    /**
     * Clearing the flag first means the text change caused by clearing is not reported as initial
     * text, unless the action itself carries isInitTxt.
     */
    override fun cleanInputText() {
        isInitTxt = false
        (rootView?.findViewById<View>(R.id.mp_chat_input_id) as? EditText)?.setText(null)
    }

    override fun getInputSelectionStart(): Int {
        return 0
    }

    override fun setSelection(index: Int) {
        UIHandler.postMain {
            (rootView?.findViewById<View>(R.id.mp_chat_input_id) as? EditText)?.setSelection(index)
        }
    }

    /**
     * Does nothing if either the EditText or the InputMethodManager cannot be found; flag 0 asks
     * for no special show behaviour.
     */
    override fun showSoftInput() {
        val edit = rootView?.findViewById<View>(R.id.mp_chat_input_id) as? EditText ?: return
        val imm = runtimeContext?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager?: return
        imm.showSoftInput(edit, 0)
    }

    override fun hideInputPanel() {
    }

    /**
     * Posts a scrollBegin state update to the container before the keyboard lookups, so it is sent
     * even when the EditText is missing; every path returns false.
     */
    override fun hideContentAndSoftInput(): Boolean {
        invokeEventHandler("scrollBegin","eventhandler.message.common.updateState",null,null)
        val edit = rootView?.findViewById<View>(R.id.mp_chat_input_id) as? EditText ?: return false
        val imm = runtimeContext?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager?: return false
        imm.hideSoftInputFromWindow(edit.windowToken, 0)
        return false
    }

    override fun loadInputData(): MutableList<ChatInputItemVO> {
        return ArrayList<ChatInputItemVO>()
    }

    override fun loadPanelData(): MutableList<ChatInputItemVO> {
        return ArrayList<ChatInputItemVO>()
    }

    override fun containsChatInputItem(itemTag: String?): Boolean {
        return true
    }

    override fun addChatInputTool(itemVO: ChatInputItemVO?) {

    }

    override fun removeChatInputTool(itemTag: String?): ChatInputItemVO? {
        return null
    }

    override fun requestFocus(show: Boolean) {
    }

    override fun getViewByPosition(chatInputViewPosition: IChatInputView.ChatInputPosition?): View? {
        return null
    }

    override fun showExtendPanel() {
    }

    override fun showContent() {
    }

    override fun enableSoftKeyBoardForSendMsg(enable: Boolean) {
    }

    override fun isExpanding(): Boolean {
        return false
    }

    override fun coverEditInput(view: View?) {
    }

    override fun replaceEditInput(view: View?) {
    }

    override fun cleanSelect(view: View?) {
    }

    override fun replaceContent(view: View?) {
    }

    override fun deleteInputChar() {
    }

    /**
     * Quote and Message are serialised to a JSON string and parsed back, which turns them into
     * plain JSONObjects for the container's state. The sender nick is added only when it is
     * non-null.
     */
    fun setReplyInfo(replyInfo: Quote, message: Message, nick: String?) {
        val args = JSONObject()
        args["replyInfo"] = JSON.parseObject(JSON.toJSONString(replyInfo))
        args["replyMessage"] = JSON.parseObject(JSON.toJSONString(message))
        nick?.also {
            args["replyMessageSenderNick"] = it
        }
        invokeEventHandler("setReplyInfo","eventhandler.message.common.updateState",null,args)
    }

    fun clearReplyInfo() {
        // An empty payload with the clearReplyInfo event name lets the updateState handler remove
        // the reply state.
        invokeEventHandler("clearReplyInfo","eventhandler.message.common.updateState",null, JSONObject())
    }

    override fun getEditInput(): View? {
        return null
    }

    /**
     * The result is edge-triggered. Starting with contentExpand false, panelStatus values 0, 2, 3,
     * 0 produce no event, then visible=true, then nothing, then visible=false. A missing
     * panelStatus reads as 0 through getIntValue.
     */
    private fun considerChangeInputHeaderVisibility(viewObject: ViewObject?) {
        val data = viewObject?.data as? JSONObject ?: return
        val inputViewObjects = data.getJSONObject("inputViewObjects")?:return
        val panelStatus = inputViewObjects.getIntValue("panelStatus")
        // panelStatus is read on the render thread, but the flag check and the dispatch happen on
        // the main thread, so contentExpand is only touched there.
        UIHandler.postMain {
            if (panelStatus == 0) {
                if (contentExpand) {
                    contentExpand = false
                    val event = BubbleEvent<Any>("event.message.input.contentVisible")
                    event.data = mapOf("visible" to false)
                    event.boolArg0 = false
                    dispatch(event)
                }
            } else {
                if (!contentExpand) {
                    contentExpand = true
                    val event = BubbleEvent<Any>("event.message.input.contentVisible")
                    event.data = mapOf("visible" to true)
                    event.boolArg0 = true
                    dispatch(event)
                }
            }
        }
    }

    /**
     * Maps container action names to BubbleEvent names on the main thread; a null name ends the
     * task, and names that are not listed are ignored.
     */
    private fun considerDispatchEvent(action: Action) {
        UIHandler.postMain {
            when(action.name ?: return@postMain){
                "onKeyboardHideEvent"->{
                    val event = BubbleEvent<Any>("event.message.inputStop")
                    dispatch(event)
                }
                "onKeyboardShowEvent"->{
                    val event = BubbleEvent<Any>("event.message.input.keyboardShow")
                    dispatch(event)
                }
                "textChange"->{
                    val event = BubbleEvent<Any>("event.message.input.texChanged")
                    val text = getStringFromData(action,"text") ?: ""
                    val start = getIntFromData(action,"txtChangeStart")
                    val before = getIntFromData(action,"txtChangeBefore")
                    val count = getIntFromData(action,"txtChangeCount")
                    val isIT = getBooleanFromData(action,"isInitTxt")
                    // The same three numbers are reported under two sets of keys:
                    // replacementTextStartPos is start, replacementTextlength is before and
                    // replacementText is count. For example, start 3, before 0 and count 2 give 3,
                    // 0 and 2 under both sets.
                    event.data = mapOf(
                        "charsequence" to text,
                        "start" to start,
                        "before" to before,
                        "count" to count,
                        "originText" to text,
                        "replacementTextStartPos" to start,
                        "replacementTextlength" to before,
                        "replacementText" to count,
                        "isInitTxt" to (isIT || isInitTxt))
                    dispatch(event)
                    // Reset after dispatch, so only the first text change after setInputText(text,
                    // true) inherits the component's flag.
                    isInitTxt = false
                }
                "onFocusChange"->{
                    val event = BubbleEvent<Any>("event.message.input.focus")
                    event.boolArg0 =  getBooleanFromData(action,"focus")
                    dispatch(event)
                }
                "actionBarEmojiClick"->{
                    val event = BubbleEvent<Any>("emotion")
                    event.boolArg0 = true
                    dispatch(event)
                }
                "actionBarGoodsBagClick"->{
                    val event = BubbleEvent<Any>("goodsV2")
                    dispatch(event)
                }
                "extPanelEntryClick"->{
                    val event = BubbleEvent<Any>("plus")
                    event.boolArg0 = true
                    dispatch(event)
                }
                "sendTxtClick"->{
                    val event = BubbleEvent<Any>("event.message.input.sendTxtClick")
                    dispatch(event)
                }
                "onAudioRecordEvent" -> {
                    // Only the dispatchRecordStatusChangeEvent type is forwarded, and the
                    // BubbleEvent name comes from the action's "event" field; a missing field ends
                    // the task without dispatching.
                    if (getStringFromData(action,"type") == "dispatchRecordStatusChangeEvent") {
                        val type = getStringFromData(action,"event") ?: return@postMain
                        val event = BubbleEvent<Any>(type)
                        dispatch(event)
                    }
                }
            }
        }

    }

    /**
     * Wraps one handler spec, {data, type}, in a JSONArray under "auraEventHandler" and adds
     * immediate "1" to the action context; payload becomes the action data. A null eventName is
     * sent as "unknow", and nothing is posted while the container is null.
     */
    private fun invokeEventHandler(eventName: String?,type: String?,data: JSONObject?,payload: JSONObject?){
        val args = JSONObject()
        args.put("data", data ?: JSONObject())
        args.put("type", type)
        val array = JSONArray()
        array.add(args)
        val context = mapOf(
            "auraEventHandler" to array, "immediate" to "1")
        val action = Action.Build(eventName ?: "unknow").data(payload).context(context).build()
        auraContainer?.postAction(action)
    }

    override fun getVersion(): Int {
        return 0
    }

    /**
     * The framework identifies this component by this fixed name.
     */
    override fun getName(): String {
        return "component.message.chat.input"
    }

    override fun getViewImpl(): ChatInputView? {
        return null
    }

    override fun getPresenterImpl(): ChatInputPresenter? {
        return null
    }

    override fun getModelImpl(): ChatInputModel? {
        return null
    }

    override fun updateConfig(config: ChatInputConfig?) {
    }
}
