/*
 * Sends chat messages for one conversation, identified by convCode and bizType: text, audio,
 * expression images, map locations, and batches of picked images and videos. Each public send
 * method first checks useV1. While useV1 is true, as it is initialized here, the call goes to a
 * lazily built MessageSender and nothing else runs. Otherwise the method builds SendMessageModel
 * objects with SendMessageBuilder, prepares image data on a worker thread where needed, and hands
 * the list to the IMessageService looked up by identifier. The callbacks pass the result to
 * reportSendErrEvent; on error they also log and file a runtime error with the serialized models
 * from a background task.
 */
package com.taobao.message.chat.input

import android.annotation.SuppressLint
import android.text.TextUtils
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.taobao.message.chat.message.MessageSender
import com.taobao.message.datasdk.facade.message.SendMessageBuilder
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageMsgBody
import com.taobao.message.datasdk.facade.message.newmsgbody.NewVideoMsgBody
import com.taobao.message.datasdk.facade.message.param.AudioParam
import com.taobao.message.datasdk.facade.message.param.ImageParam
import com.taobao.message.datasdk.facade.message.param.TextParam
import com.taobao.message.datasdk.facade.message.param.VideoParam
import com.taobao.message.datasdk.facade.message.util.MessageBuildHelper
import com.taobao.message.datasdk.facade.service.IMessageService
import com.taobao.message.kit.ConfigManager
import com.taobao.message.kit.core.GlobalContainer
import com.taobao.message.kit.model.exception.MsgErrorCode
import com.taobao.message.kit.threadpool.BaseRunnable
import com.taobao.message.kit.threadpool.Coordinator
import com.taobao.message.kit.threadpool.ThreadPoolManager
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.UIHandler
import com.taobao.message.uikit.media.RequestBuilder
import com.taobao.message.uikit.media.audio.AudioInfo
import com.taobao.message.uikit.media.query.bean.ImageItem
import com.taobao.message.uikit.media.query.bean.VideoItem
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel
import com.taobao.phenix.g.a.b_2
import com.taobao.phenix.g.a.g
import com.taobao.uikit.extend.component.unify.Toast.TBToast
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.Collections

/**
 * 通过IMessageService发送消息，useV1时转给MessageSender
 */
class MessageSenderV2(identifier: String, convCode: String, bizType: String) {
    companion object {
        private const val TAG = "MessageSenderV2"

        @JvmStatic
        fun create(identifier: String, convCode: String, bizType: String): MessageSenderV2 {
            return MessageSenderV2(identifier, convCode, bizType)
        }
    }

    /**
     * The service is looked up in GlobalContainer by identifier on first access and cached after
     * that, a null result included. Every send uses ?. on it, so when no service is registered the
     * models are still built but sendMessages is skipped, with no callback and no log.
     */
    internal val messageService: IMessageService? by lazy { GlobalContainer.getInstance().get(IMessageService::class.java, identifier) }

    /**
     * convCode and bizType are kept from the constructor: every SendMessageBuilder call takes
     * convCode, and every reportRTError call takes bizType.
     */
    private val convCode = convCode;

    private val bizType = bizType;

    /**
     * Built only when a send method first takes the V1 branch. bizType is resolved through the
     * config mapper, with degrade allowed, to get the data source type. bizType is also converted
     * with safe2Int, so a non-numeric bizType reaches MessageSender as 0.
     */
    private val msgSenderV1: MessageSender by lazy {
        val cvsBizTypeMapper = ConfigManager.getInstance().getCvsBizTypeMapperProvider().getTypesFromBizTypeAllowDegrade(bizType)
        MessageSender(safe2Int(bizType), convCode, identifier, cvsBizTypeMapper.dataSourceType)
    }

    /**
     * Set to true and never reassigned, so every send method forwards to msgSenderV1 and returns
     * before its own path. sendMap is the only method that checks its input before this switch.
     */
    private val useV1 = true

    /**
     * Sends one text message, including the at-ids and the quote carried by textParam.
     */
    fun sendText(textParam: TextParam) {
        if (useV1) {
            msgSenderV1.sendText(textParam)
            return
        }
        MessageLog.d(
            TAG,
            "sendText() called with: text = [" + textParam.text + "], atIds = [" + textParam.atIds + "], " + textParam.quote
        )
        val msgParamList = SendMessageBuilder.createSendTextMessage(textParam, convCode)
        // The service takes a list, so the single model is wrapped in one. This same list object
        // is what the callbacks later report and serialize.
        val list = listOf(msgParamList)
        val messageService = messageService
        messageService?.sendMessages(list,
            null,
            object : DataCallback<List<out Message?>> {
                override fun onError(errorCode: String?, errorMsg: String?, out: Any?) {
                    // A null code or message is turned into an empty string before reporting.
                    reportSendErrEvent(list, if (errorCode == null) "" else errorCode, if (errorMsg == null) "" else errorMsg)
                    if (MessageLog.isDebug()) {
                        MessageLog.d(TAG,
                            "sendText 发送文本失败 send message error:$errorCode, info:$errorMsg")
                    }
                    // The error log and the JSON serialization of the list run as a background
                    // task instead of on the thread that delivered the callback.
                    Coordinator.doBackGroundTask(object : BaseRunnable() {
                        override fun execute() {
                            MessageLog.e(">>>>>>>>sendMsg>>>>> MessageSenderV2", errorCode + errorMsg)
                            val msgMap: MutableMap<String, String> = mutableMapOf()
                            msgMap["err"] = errorMsg + errorMsg
                            // The full models are serialized into the report, so the failed
                            // payload can be read next to the error.
                            msgMap["message"] = JSON.toJSONString(list)
                            MessageLog.reportRTError(MsgErrorCode.MSG_ERROR_FEED_BACK_ERR,
                                null, msgMap, bizType)
                        }
                    })
                }

                // Success is reported with code "0" and message "success"; the text, expression,
                // map and batch senders all use this convention.
                override fun onData(data: List<out Message?>?) {
                    reportSendErrEvent(list, "0", "success")
                }

                override fun onComplete() {}
            })
    }

    /**
     * The Disposable returned by subscribe is dropped, hence the lint suppression. Once started,
     * the send cannot be cancelled.
     */
    @SuppressLint("CheckResult")
    fun sendAudioMessage(info: AudioInfo) {
        if (useV1) {
            msgSenderV1.sendAudioMessage(info)
            return;
        }
        var single: Single<SendMessageModel>
        // With a recorded file, the audio itself is sent. Without one, only audioText goes out, as
        // an ordinary text message.
        if (info.localFile != null) {
            // The param carries the file's absolute path, the play time, the encode type's MIME
            // type, the text, and the sound wave data. It also carries a flag that is true only
            // when audioText is non-empty.
            single = Single.create { emitter: SingleEmitter<SendMessageModel> ->
                val audioParam = AudioParam(info.localFile.absolutePath,
                    info.playTime,
                    info.encodeType.mimeType,
                    info.audioText,
                    !TextUtils.isEmpty(info.audioText),
                    info.soundWave)
                emitter.onSuccess(SendMessageBuilder.createAudioMessage(audioParam, convCode))
            }
        } else {
            single = Single.create { emitter: SingleEmitter<SendMessageModel> ->
                val textParam = TextParam(info.audioText)
                emitter.onSuccess(SendMessageBuilder.createSendTextMessage(textParam, convCode))
            }
        }
        // subscribeOn(io) makes the Single.create blocks, and so the model building, run on an IO
        // thread; the success consumer then sends from that same thread. An exception thrown while
        // building reaches the second consumer, which only logs it.
        single.subscribeOn(Schedulers.io())
            .subscribe(Consumer { msgParamList: SendMessageModel? ->
                this.messageService?.sendMessages(Collections.singletonList(msgParamList),
                    null,
                    object : DataCallback<List<out Message?>?> {
                        override fun onError(errorCode: String?, errorMsg: String?, out: Any?) {
                            MessageLog.e(">>>>>>>>sendMsg>>>>> onSendAudioMessage", errorCode + errorMsg)
                            // "err" holds the error code when there is one and the message
                            // otherwise; for example, code null and message "timeout" gives
                            // "timeout". Unlike the other senders, this path does not call
                            // reportSendErrEvent and does not attach the models.
                            MessageLog.reportRTError(
                                MsgErrorCode.MSG_ERROR_FEED_BACK_ERR, null,
                                mutableMapOf(
                                    Pair(
                                        "err",
                                        if (errorCode == null) errorMsg + "" else errorCode + ""
                                    )
                                ),
                                bizType
                            )
                        }

                        // A successful audio send is not reported anywhere.
                        override fun onData(data: List<out Message?>?) {
                        }

                        override fun onComplete() {}
                    })
            }, Consumer { e: Throwable ->
                MessageLog.e("sendAudioMsg fail$e")
            })
    }

    /**
     * Sends one expression image built by createImageExMessage. Unlike sendImageAndVideo, it does
     * no image data filling before the send.
     */
    fun sendExpression(imageParam: ImageParam) {
        if (useV1) {
            msgSenderV1.sendExpression(imageParam)
            return
        }
        val msgParamList = SendMessageBuilder.createImageExMessage(imageParam, convCode)
        val list = listOf(msgParamList)
        val messageService = messageService
        messageService?.sendMessages(list,
            null,
            object : DataCallback<List<out Message?>> {
                override fun onError(errorCode: String?, errorMsg: String?, out: Any?) {
                    // The error code and message go to reportSendErrEvent exactly as received,
                    // nulls included.
                    reportSendErrEvent(list, errorCode, errorMsg)
                    if (MessageLog.isDebug()) {
                        MessageLog.d(TAG,
                            "sendExpression 表情发送失败 send message error:$errorCode, info:$errorMsg")
                    }
                    Coordinator.doBackGroundTask(object : BaseRunnable() {
                        override fun execute() {
                            MessageLog.e(">>>>>>>>sendMsg>>>>> MessageSenderV2", errorCode + errorMsg)
                            val msgMap: MutableMap<String, String> = mutableMapOf()
                            // Uses the code if it is non-null, else the message; for example, code
                            // "E1" with message "busy" gives "E1".
                            msgMap["err"] = errorCode?.toString() ?: ("" + errorMsg)
                            msgMap["message"] = JSON.toJSONString(list)
                            MessageLog.reportRTError(MsgErrorCode.MSG_ERROR_FEED_BACK_ERR,
                                null, msgMap, bizType)
                        }
                    })
                }

                override fun onData(data: List<out Message?>?) {
                    reportSendErrEvent(list, "0", "success")
                }
                override fun onComplete() {}
            })
    }

    /**
     * Sends one location message with coordinates, a label and an optional snapshot URL.
     */
    fun sendMap(
        latitude: Double,
        longitude: Double,
        locationText: String?,
        snapshotUrl: String?
    ) {
        // A null locationText drops the call before the useV1 check, so neither sender sees it. An
        // empty label still goes through.
        if (locationText == null) {
            return
        }
        if (useV1) {
            msgSenderV1.sendMap(latitude, longitude, locationText, snapshotUrl)
            return
        }
        MessageLog.d(TAG,
            "sendMap() called with: latitude = [" + latitude + "], longitude = [" + longitude + "], locationText = [" + locationText + "]")
        val list = listOf(
            SendMessageBuilder.createMapMessage(latitude,
                longitude,
                locationText,
                snapshotUrl,
                convCode)
        )
        // The image data fill and the send run together on the thread pool. The caller returns at
        // once, and the fill always finishes before sendMessages starts.
        ThreadPoolManager.getInstance().doAsyncRun(object : BaseRunnable() {
            override fun execute() {
                for (msgParamList in list) {
                    // Every model in the list has its image data filled, with
                    // RequestBuilder.MAX_IMAGE_SIZE as the limit, before the send below.
                    MessageBuildHelper.fullfillImageData(msgParamList, RequestBuilder.MAX_IMAGE_SIZE)
                }
                messageService?.sendMessages(list,
                    null,
                    object : DataCallback<List<out Message?>?> {
                        override fun onError(errorCode: String?, errorMsg: String?, out: Any?) {
                            reportSendErrEvent(list, errorCode, errorMsg)
                            if (MessageLog.isDebug()) MessageLog.d("BaseRunnable",
                                "sendMap 发送地图失败 send message error:$errorCode, info:$errorMsg")
                            Coordinator.doBackGroundTask(object : BaseRunnable() {
                                override fun execute() {
                                    MessageLog.e(">>>>>>>>sendMsg>>>>> BaseRunnable", errorCode + errorMsg)
                                    val msgMap: MutableMap<String, String> = mutableMapOf()
                                    msgMap["err"] = errorMsg + errorMsg
                                    msgMap["message"] = JSON.toJSONString(list)
                                    MessageLog.reportRTError(MsgErrorCode.MSG_ERROR_FEED_BACK_ERR,
                                        null, msgMap, bizType)
                                }
                            })
                        }

                        override fun onData(data: List<out Message?>?) {
                            reportSendErrEvent(list, "0", "success")
                        }

                        override fun onComplete() {}
                    })
            }
        })
    }




    /**
     * Parses bizType for MessageSender, and any parse failure gives 0. For example, "11001" gives
     * 11001, while "abc" or "12a" gives 0.
     */
    private fun safe2Int(key: String): Int {
        return try {
            Integer.parseInt(key)
        } catch (e: Exception) {
            0
        }
    }

    /**
     * Sends a batch of picked images and videos in one sendMessages call. The list must not
     * contain null items, because item!! throws on the worker thread.
     */
    fun sendImageAndVideo(mediaPathList: List<ImageItem?>?, isOriginal: Boolean) {
        if (useV1) {
            msgSenderV1.sendImageAndVideo(mediaPathList, isOriginal)
            return
        }
        var mediaPathList = mediaPathList
        // An empty list is folded into null, so the single ?.run below skips both cases and the
        // elvis branch at its end logs them.
        if (mediaPathList == null || mediaPathList.isEmpty()) {
            mediaPathList = null
        }

        mediaPathList?.run {
            MessageLog.d(TAG,
                "sendImageAndVideo() called with: mediaPathList = [" + mediaPathList + "], isOriginal = [" + isOriginal + "]")
            ThreadPoolManager.getInstance().doAsyncRun(object : BaseRunnable() {
                override fun execute() {
                    // First pass: each picked item becomes a model. Type 0 is an image and type 1
                    // a video; any other type yields no model and is skipped without notice.
                    val msgParamList: MutableList<SendMessageModel> =
                        ArrayList<SendMessageModel>()
                    for (item in mediaPathList) {
                        var msgParam: SendMessageModel? = null
                        if (item!!.type == 0) {
                            // Both branches build the same ImageParam, with imagePath used both as
                            // the path and as the last argument. They differ only in passing
                            // isOriginal as the first flag.
                            msgParam =
                                if (isOriginal) SendMessageBuilder.createImageMessage(
                                    ImageParam(item.imagePath,
                                        0,
                                        0,
                                        null,
                                        item.imagePath),
                                    true,
                                    false,
                                    convCode)
                                else SendMessageBuilder.createImageMessage(
                                    ImageParam(item.imagePath,
                                        0,
                                        0,
                                        null,
                                        item.imagePath),
                                    false,
                                    false,
                                    convCode)
                        } else if (item.type == 1) {
                            // A type-1 item must be a VideoItem instance, or the cast throws.
                            val videoItem: VideoItem = item as VideoItem
                            msgParam =
                                SendMessageBuilder.createVideoMessage(VideoParam(videoItem.videoPath,
                                    videoItem.duration.toInt(), "mp4"),
                                    ImageParam(item.imagePath,
                                        0,
                                        0,
                                        null,
                                        item.imagePath),
                                    convCode,
                                    item.ext)
                            // A video whose model could not be built gets a toast on the main
                            // thread and is left out; the other items are still sent.
                            if (msgParam == null) {
                                UIHandler.postMain(Runnable {
                                    TBToast.makeText(Env.getApplication(),
                                        "获取视频资源失败")
                                })
                            }
                        }
                        if (msgParam != null) {
                            msgParamList.add(msgParam)
                        }
                    }
                    // Reached when every item was skipped or failed to build. Nothing is sent, and
                    // no toast is shown for this case.
                    if (msgParamList.isEmpty()) {
                        MessageLog.e(MessageSenderV2.TAG, "sendImageAndVideo mediaPathList为空2")
                        return
                    }
                    // Second pass: only models whose image data could be filled within
                    // RequestBuilder.MAX_IMAGE_SIZE are kept.
                    val msgParamList2: MutableList<SendMessageModel> =
                        ArrayList<SendMessageModel>()
                    for (msgParam in msgParamList) {
                        if (MessageBuildHelper.fullfillImageData(msgParam,
                                RequestBuilder.MAX_IMAGE_SIZE)
                        ) {
                            msgParamList2.add(msgParam)
                            // A preview warm-up is posted to the UI handler for each kept model
                            // before the batch is sent, so it can run while the send is in flight.
                            UIHandler.post {
                                var imagePath: String? = null
                                // 102: image message, 105: video message
                                if (102 == msgParam.msgType) {
                                    // Image models use their local thumbnail and video models
                                    // their local cover picture. Any other msgType leaves
                                    // imagePath null, and no warm-up happens.
                                    imagePath = NewImageMsgBody(msgParam.originalData,
                                        msgParam.localExt).localThumbnailPath
                                } else if (105 == msgParam.msgType) {
                                    imagePath = NewVideoMsgBody(msgParam.originalData,
                                        msgParam.localExt).localPicPath
                                }
                                // Only a non-empty path is loaded; null and empty paths skip the
                                // warm-up.
                                if (imagePath?.isNotEmpty() == true) {
                                    imagePath?.run {
                                        // warm up the image cache with the local preview
                                        com.taobao.phenix.g.b_2.h()
                                            .a(this)
                                            .b(34)
                                            .b(
                                                b_2<g> { succPhenixEvent: g ->
                                                    if (Env.isDebug()) MessageLog.e(MessageSenderV2.TAG,
                                                        "预热成功！url=" + succPhenixEvent.e() + ", 是否从内存缓存加载=" + succPhenixEvent.b() + ", 宽=" + succPhenixEvent.a().bitmap.width + ", 高=" + succPhenixEvent.a().bitmap.height)
                                                    false
                                                })
                                            .b(
                                                b_2<g> { succPhenixEvent: g ->
                                                    false
                                                })
                                            .g()
                                    }
                                }
                            }
                        }
                    }
                    // If filling failed for every model, a long toast tells the user that nothing
                    // in the selection can be sent, and the batch is dropped.
                    if (msgParamList2.isEmpty()) {
                        UIHandler.post(Runnable {
                            Toast.makeText(Env.getApplication(),
                                "所选项目中没有可发送的内容",
                                Toast.LENGTH_LONG).show()
                        })
                        return
                    }
                    // All kept items go out in one call, so the callback covers them together and
                    // one failure reports the whole batch.
                    messageService?.sendMessages(msgParamList2,
                        null,
                        object : DataCallback<List<out Message?>?> {
                            override fun onError(errorCode: String?, errorMsg: String?, out: Any?) {
                                reportSendErrEvent(msgParamList2, errorCode, errorMsg)
                                if (MessageLog.isDebug()) MessageLog.d("BaseRunnable",
                                    "sendImageAndVideo 发送图片或适配 send message error:$errorCode, info:$errorMsg")
                                Coordinator.doBackGroundTask(object : BaseRunnable() {
                                    override fun execute() {
                                        MessageLog.e(">>>>>>>>sendMsg>>>>> MessageSenderV2",
                                            errorCode?.toString() ?: ("" + errorMsg))
                                        val msgMap: MutableMap<String, String> = mutableMapOf()
                                        msgMap["err"] = errorMsg + errorMsg
                                        msgMap["message"] = JSON.toJSONString(msgParamList2)
                                        MessageLog.reportRTError(MsgErrorCode.MSG_ERROR_FEED_BACK_ERR,
                                            null, msgMap, bizType)
                                    }
                                })
                            }

                            override fun onData(data: List<out Message?>?) {
                                reportSendErrEvent(msgParamList2, "0", "success")
                                // In debug builds, logs each returned message's send time, sort
                                // time and thumbnail path. A null entry in data throws because of
                                // the !! on it.
                                if (Env.isDebug() && data != null) {
                                    for (message in data) {
                                        MessageLog.d(MessageSenderV2.TAG,
                                            "send Success: " + message!!.sendTime + " sort:" + message!!.sortTimeMicrosecond + " path:" + NewImageMsgBody(
                                                message.originalData,
                                                message.localExt).localThumbnailPath)
                                    }
                                }
                            }

                            override fun onComplete() {}
                        })
                    // Debug-only log of every model passed to sendMessages. It runs right after
                    // sendMessages returns, which may be before the callback fires.
                    if (Env.isDebug()) {
                        for (msgParam in msgParamList2) {
                            MessageLog.d(MessageSenderV2.TAG,
                                "sendImageAndVideo: " + NewImageMsgBody(msgParam!!.originalData,
                                    msgParam.getLocalExt()).getLocalThumbnailPath())
                        }
                    }
                }
            })
        } ?: MessageLog.e(TAG, "sendImageAndVideo mediaPathList为空")
    }

    /**
     * The text, expression, map and batch senders call this with "0" and "success" after a
     * delivered send, and with the service's error code and message on failure. Audio sends do not
     * call it.
     */
    internal fun reportSendErrEvent(
        list: List<SendMessageModel>,
        errorCode: String?,
        errorMsg: String?
    ) {
    }

}
