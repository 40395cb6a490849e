/*
 * Adds a report entry to the message bubble menu and files the report when it is tapped. check
 * decides whether the entry is offered for a message, onBind supplies an item with id 10, and
 * handleEvent reacts to a menu click carrying that id. The jumpReportUrl_switch business config
 * picks one of two paths. One opens a report web page, with the message and conversation details
 * as query parameters. The other sends a report request and shows the server's answer, or a
 * default text, as a toast. The toast helpers post to the UI handler, so they work from any
 * callback thread.
 */
package com.taobao.message.chat.component.messageflow.menuitem.report

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.android.nav.Nav
import com.taobao.message.account.AccountContainer
import com.taobao.message.chat.component.chat.ChatConstants
import com.taobao.message.chat.component.messageflow.data.MessageVO
import com.taobao.message.chat.component.messageflow.menuitem.AbsMessageMenuPlugin
import com.taobao.message.chat.component.messageflow.menuitem.MessageMenuItem
import com.taobao.message.chat.component.messageflow.menuitem.report.mtop.MtopTaobaoWirelessAmp2ImMessageReportRequest
import com.taobao.message.chat.component.messageflow.menuitem.report.mtop.MtopTaobaoWirelessAmp2ImMessageReportResponse
import com.taobao.message.container.annotation.annotaion.ExportComponent
import com.taobao.message.container.common.event.BubbleEvent
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade
import com.taobao.message.kit.ConfigManager
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness
import com.taobao.message.kit.configurable.SamplingConfiger
import com.taobao.message.kit.core.GlobalContainer
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.UIHandler
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message
import com.taobao.tao.remotebusiness.IRemoteBaseListener
import mtopsdk.mtop.domain.BaseOutDo
import mtopsdk.mtop.domain.MtopResponse

/**
 * The exported name matches getName, and the item id 10 set in onBind is the value handleEvent
 * matches against intArg0, so these must change together.
 */
@ExportComponent(name = "component.message.menuitem.report")
class ReportMenuPlugin : AbsMessageMenuPlugin() {
    /**
     * Serves as the log tag and is also passed as the last argument of the sampling check in
     * check.
     */
    private val TAG = "ReportMenu"
    /**
     * Fallback texts for toasts when the server gives no message of its own.
     */
    private val DEFAULT_MESSAGE_FAIL = "举报失败，请稍后再试"
    private val DEFAULT_MESSAGE_SUCCESS = "您的举报已经提交成功"

    /**
     * Returns true only when sampling enables SHOW_REPORT, the message has a sender, an account
     * exists for the runtime identifier, the sender is not that account, and the type is not
     * excluded; any thrown error also yields false.
     */
    override fun check(message: Message?): Boolean {
        try {
            if (!SamplingConfiger.enable("SHOW_REPORT", "0", TAG)) {
                MessageLog.e(TAG, "orange Config close")
                return false
            }
            if (message != null) {
                val sender = message.sender
                if (sender != null) {
                    val account = AccountContainer.getInstance().getAccount(this.runtimeContext.identifier)
                    if (account != null) {
                        // Both the id and the type are compared as strings, so a sender with the
                        // same id but a different target type still counts as another user.
                        if (TextUtils.equals(sender?.targetId, account.userId.toString())
                            && TextUtils.equals(sender?.targetType, account.targetType.toString())) {
                            //self not report
                            MessageLog.e(TAG, "is self, can't report")
                            return false
                        }
                        MessageLog.e(TAG, "not self, can report")
                        val msgType = message.msgType
                        // These three message types never get the report entry.
                        if (msgType == 56001 || msgType == 98001 || msgType == 99001) {
                            MessageLog.e(TAG, "${msgType} does not support report")
                            return false
                        }
                        return true
                    }
                }
            }
            // Reached when the message, its sender or the account is null, after which the method
            // returns false.
            MessageLog.e(TAG, "is self, can't report")
        } catch (e: Throwable) {
            MessageLog.e(TAG, Log.getStackTraceString(e))
        }
        return false
    }

    /**
     * A new item is built on every call; only its id links it to handleEvent.
     */
    override fun onBind(message: Message?): MessageMenuItem {
        val menuItem = MessageMenuItem()
        menuItem.itemId = 10
        menuItem.name = "举报"
        menuItem.icon = "warn"
        return menuItem
    }

    /**
     * Consumes only click events whose intArg0 is 10, returning true even when no request or
     * navigation starts; all other events go to the superclass.
     */
    override fun handleEvent(event: BubbleEvent<*>?): Boolean {
        if (event != null && event.name == "event.message.msgflow.menuitem.click") {
            if (event.intArg0 == 10) {
                val channelType: String? = ChatConstants.getDataSourceType(runtimeContext.param)
                val request = MtopTaobaoWirelessAmp2ImMessageReportRequest()
                // Expects the event object to be a MessageVO whose originMessage is a Message; any
                // other payload throws a ClassCastException here.
                val message = (event.`object` as MessageVO<*>).originMessage as Message
                // A config value of exactly 0 selects the web-page path; any other value,
                // including the default 1, selects the direct network report.
                if (TextUtils.equals(ConfigManager.getInstance().configCenter.getBusinessConfig("jumpReportUrl_switch", "1"), "0")) {
                    var buildUrl = "https://report.example/app/msd/buyer-aqcenter/report.html?from=chatBubble&subjectType=WW_MSG"
                    // envType 1 swaps in the second base URL; the query parameters appended below
                    // are the same for both.
                    if (ConfigManager.getInstance().envParamsProvider.envType == 1) {
                        buildUrl = "https://report-pre.example/app/msd/buyer-aqcenter/report.html?from=chatBubble&subjectType=WW_MSG";
                    }
                    val builder = Uri.parse(buildUrl).buildUpon()
                    builder.appendQueryParameter("subjectId", message.code.messageId)
                    builder.appendQueryParameter("bizSource", "ak_" + Env.getAppKey("im_cc"))
                    // The conversation must be in the runtime params as a Serializable; extParams
                    // is filled from it and later appended as a single JSON-string parameter.
                    val conversation = runtimeContext.param.getSerializable("conversation") as Conversation
                    val extParams = JSONObject()
                    // Any entity type other than U is labelled G.
                    if (TextUtils.equals(conversation.conversationIdentifier.entityType, "U")) {
                        extParams.put("type", "U")
                    } else {
                        extParams.put("type", "G")
                    }
                    extParams.put("from", message.sender.targetId)
                    extParams.put("to", message.receiver.targetId)
                    extParams.put("cid", conversation.conversationCode)
                    extParams.put("bizType", conversation.conversationIdentifier.bizType)
                    extParams.put("conversationTargetId", conversation.conversationIdentifier.target.targetId)
                    // For group chats, navigation waits for an asynchronous lookup of members with
                    // the given role, so extParams can gain group fields before it is serialized.
                    if (TextUtils.equals(conversation.conversationIdentifier.entityType, "G")) {
                        (GlobalContainer.getInstance().get(IDataSDKServiceFacade::class.java,
                            runtimeContext.identifier, conversation.channelType) as IDataSDKServiceFacade).groupMemberService.listGroupMemberWithGroupRole(
                            conversation.conversationIdentifier.target, "2"/*群主*/,
                            object : DataCallback<List<GroupMember>> {
                                override fun onComplete() {
                                    // The URL is built here, so fields that onData added before
                                    // this point are included; posting keeps the navigation on the
                                    // UI handler.
                                    UIHandler.post {
                                        builder.appendQueryParameter("extParams", extParams.toJSONString())
                                        val url = builder.build()
                                        MessageLog.e(TAG, " url:" + url)
                                        Nav.from(runtimeContext.context as Context?).toUri(url)
                                    }

                                }

                                // On error nothing is appended and no page opens; only a log entry
                                // is written.
                                override fun onError(s: String, s1: String, o: Any) {
                                    MessageLog.e(TAG, " error:" + s + s1)
                                }

                                override fun onData(p0: List<GroupMember>?) {
                                    if (p0 != null && !p0.isEmpty()) {
                                        // Only the first returned member is used for goId; an
                                        // empty or null list leaves extParams without the group
                                        // fields.
                                        val groupMember = p0!!.get(0)
                                        extParams.put("goId", groupMember.targetId)
                                        extParams.put("gn", conversation.viewMap.get("displayName"))
                                        extParams.put("gId", conversation.conversationIdentifier.target.targetId)
                                    }
                                }
                            }
                        )
                    } else {
                        // Non-group chats serialize extParams at once and open the page without
                        // waiting.
                        builder.appendQueryParameter("extParams", extParams.toJSONString())
                        val url = builder.build()
                        MessageLog.e(TAG, " url:" + url)
                        Nav.from(runtimeContext.context as Context?).toUri(url)
                    }
                } else {
                    // The network path needs a sender, because senderAccount is built from it.
                    if (message != null && message.sender != null) {
                        request.accessKey = Env.getMtopAccessKey(channelType)
                        request.accessSecret = Env.getMtopAccessToken(channelType)
                        // Built as targetId#targetType, e.g. id 123 and type 3 give 123#3.
                        request.senderAccount = message.sender.targetId + "#" + message.sender.targetType
                        request.sessionViewId = message.conversationCode
                        val ids = JSONArray()
                        ids.add(message.code.messageId)
                        // msgIds is always a JSON array string, even for the single id, e.g.
                        // ["abc"].
                        request.msgIds = JSON.toJSONString(ids)
                        // The channel defaults to amp2; only im_bc maps to ding_paas, while im_cc
                        // and any other or null type keep amp2.
                        var msgChannel = "amp2"
                        when (channelType) {
                            "im_bc" -> {
                                msgChannel = "ding_paas"
                            }
                            "im_cc" -> {

                            }
                        }
                        request.msgChannel = msgChannel
                        MessageLog.e(TAG, "request is sessionViewId=" + request.sessionViewId + ", msgIds=" + request.msgIds + ", msgChannel=" + request.msgChannel)
                        // Built with the application context, since the callbacks may outlive the
                        // screen that raised the click.
                        val remoteBusiness = CMRemoteBusiness.build(
                            Env.getApplication() as Context,
                            request,
                            Env.getTTID())
                        remoteBusiness.registerListener(object : IRemoteBaseListener {
                            override fun onSuccess(i: Int, mtopResponse: MtopResponse?, baseOutDo: BaseOutDo?, o: Any?) {
                                try {
                                    MessageLog.e(TAG, "report onSuccess() called with: i = [$i], mtopResponse = [$mtopResponse], o = [$o]")
                                    // Only a response of the expected class produces a toast; a
                                    // non-empty server message is shown instead of the default
                                    // success text.
                                    if (baseOutDo is MtopTaobaoWirelessAmp2ImMessageReportResponse) {
                                        val responseData = baseOutDo.data
                                        if (!TextUtils.isEmpty(responseData.message)) {
                                            toast(responseData.message)
                                        } else {
                                            toastDefaultSuccess()
                                        }
                                        return
                                    }
                                } catch (e: Throwable) {
                                    // A failure while reading the response, such as a null data
                                    // field, turns into the default failure toast.
                                    MessageLog.e(TAG, Log.getStackTraceString(e))
                                    toastDefaultFail()
                                }
                            }

                            override fun onSystemError(i: Int, mtopResponse: MtopResponse?, o: Any?) {
                                MessageLog.e(TAG, "report onSystemError() called with: i = [$i], mtopResponse = [$mtopResponse]")
                                // Stays null unless the raw response body holds a message, in
                                // which case that text is shown instead of the default.
                                var error: String? = null
                                try {
                                    mtopResponse?.let {
                                        val bytes = it.bytedata
                                        bytes?.let {
                                            // The body bytes are decoded with the platform default
                                            // charset; e.g. {"data":{"message":"x"}} makes the
                                            // toast show x, while a missing key or a parse error
                                            // leaves error null.
                                            val jsonObject = JSON.parseObject(String(it))
                                            if (jsonObject.containsKey("data")) {
                                                val data = jsonObject.getJSONObject("data")
                                                if (data.containsKey("message")) {
                                                    error = data.getString("message")
                                                }
                                            }
                                        }
                                    }
                                } catch (e: Throwable) {
                                    MessageLog.e(TAG, Log.getStackTraceString(e))
                                }
                                // Empty or null error text falls back to the default failure
                                // message.
                                if (!TextUtils.isEmpty(error)) {
                                    toast(error!!)
                                } else {
                                    toastDefaultFail()
                                }
                            }

                            // Unlike onSystemError, the response body is not read here; the
                            // default failure text is always shown.
                            override fun onError(i: Int, mtopResponse: MtopResponse?, o: Any?) {
                                MessageLog.e(TAG, "report onError() called with: i = [$i], mtopResponse = [$mtopResponse]")
                                toastDefaultFail()
                            }
                        })
                        // The listener is registered first, then the request starts, with the
                        // response class used to decode baseOutDo for onSuccess.
                        remoteBusiness.startRequest(MtopTaobaoWirelessAmp2ImMessageReportResponse::class.java)
                    }
                }
                return true
            }
        }
        // Events this plugin does not claim are left to the base menu plugin.
        return super.handleEvent(event)
    }

    private fun toastDefaultFail() {
        toast(DEFAULT_MESSAGE_FAIL)
    }

    private fun toastDefaultSuccess() {
        toast(DEFAULT_MESSAGE_SUCCESS)
    }

    /**
     * Posting to the UI handler lets network callbacks call this from any thread; the application
     * context keeps the toast independent of the chat screen.
     */
    private fun toast(message: String) {
        UIHandler.post { Toast.makeText(Env.getApplication() as Context, message, Toast.LENGTH_SHORT).show() }
    }

    /**
     * Must stay equal to the ExportComponent name on the class.
     */
    override fun getName(): String {
        return "component.message.menuitem.report"
    }

    override fun getVersion(): Int {
        return 0
    }
}
