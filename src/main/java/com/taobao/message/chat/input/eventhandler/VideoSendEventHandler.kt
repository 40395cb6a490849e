/*
 * Lets the user pick or record media in a conversation and sends the result as image or video
 * messages. handle() builds a MessageSenderV2 and reads the size limits from the activity's
 * intent, storing them in fields that the asynchronous callbacks read later, so each call to
 * handle() replaces them. When MediaSwitch.useTaoPaiMedia allows it, a MediaPickerV2 is launched,
 * the items from every onData call are collected, and they are sent together in onComplete.
 * Otherwise a short-video recorder is shown on the main thread, and its result goes through
 * processOnVideoResult. That method accepts only request code 18, turns the returned intent into
 * an ImageItem, checks its size and sends it.
 */
package com.taobao.message.chat.input.eventhandler

import android.support.v4.app.FragmentActivity
import com.taobao.message.chat.input.MessageSenderV2
import com.taobao.message.chat.message.video.MediaSendFeature
import com.taobao.message.chat.message.video.util.ShortVideoKitProcesser
import com.taobao.message.kit.ConfigManager
import com.taobao.message.kit.core.DelayInitContainer
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.UIHandler
import com.taobao.message.lab.comfrm.core.Action
import com.taobao.message.lab.comfrm.core.ActionDispatcher
import com.taobao.message.lab.comfrm.ext.getIntFromData
import com.taobao.message.lab.comfrm.ext.getStringFromData
import com.taobao.message.lab.comfrm.inner2.CommandHandler
import com.taobao.message.lab.comfrm.inner2.EventHandler
import com.taobao.message.lab.comfrm.inner2.PageService
import com.taobao.message.lab.comfrm.inner2.ServiceProvider
import com.taobao.message.lab.comfrm.support.UserIdentifier
import com.taobao.message.launcher.feature.MediaSwitch
import com.taobao.message.uikit.atyresult.ActivityResultResponseData
import com.taobao.message.uikit.callback.DataCallback
import com.taobao.message.uikit.callback.DataCallbackAdapter
import com.taobao.message.uikit.media.MediaPicker
import com.taobao.message.uikit.media.MediaPickerV2
import com.taobao.message.uikit.media.RequestBuilder
import com.taobao.message.uikit.media.query.bean.ImageItem
import com.taobao.message.uikit.media.query.bean.MediaResult
import com.taobao.message.uikit.util.MediaChecker
import com.taobao.message.uikit.util.throwOrLog

class VideoSendEventHandler : EventHandler, UserIdentifier {
    private var userIdentifier:String ?= null
    /**
     * Created in handle() and used later by the picker and recorder callbacks, so a result is sent
     * with the sender from the latest handle() call.
     */
    private var msgSender:MessageSenderV2 ?= null
    /**
     * Both limits are read from the intent in handle() and used by MediaChecker in
     * processOnVideoResult, not by the picker path.
     */
    private var maxImageSize: Long = 0
    private var maxVideoSize: Long = 0

    override fun identifier(userIdentifier: String?) {
        this.userIdentifier = userIdentifier
    }

    override fun handle(action: Action, actionDispatcher: ActionDispatcher, commandHandler: CommandHandler, serviceProvider: ServiceProvider) {
        // With no PageService or no activity the handler returns silently.
        val pageService = serviceProvider.service(PageService::class.java)?:return
        val activity = pageService.activity ?: return
        val bizType = action.getIntFromData("bizType").toString()
        val conversationCode = action.getStringFromData("ccode")
        // A missing identifier becomes an empty string here, and a missing ccode below does the
        // same, so the sender is always built.
        val identifier = userIdentifier?:""
        msgSender = MessageSenderV2.create(identifier,conversationCode?:"",bizType)
        // An intent extra overrides the RequestBuilder default, and without the extra the default
        // applies.
        maxImageSize = activity.intent.getLongExtra("MEDIA_MAX_IMAGE_SIZE", RequestBuilder.MAX_IMAGE_SIZE)
        maxVideoSize = activity.intent.getLongExtra("MEDIA_MAX_VIDEO_SIZE", RequestBuilder.MAX_VIDEO_SIZE)
        // The data source type from this mapping is passed only to the short-video recorder.
        val typeInfo = ConfigManager.getInstance().cvsBizTypeMapperProvider.getTypesFromBizTypeAllowDegrade(bizType)
        val source = typeInfo.dataSourceType
        val suppor:FragmentActivity? = activity as? FragmentActivity
        // Both picker paths need a FragmentActivity; any other activity is reported through
        // throwOrLog and nothing is launched.
        if(suppor == null){
            "${activity.javaClass.name} is Not SupportActivity".throwOrLog("imgSend")
            return
        }
        //使用淘拍拍摄
        if(MediaSwitch.useTaoPaiMedia(conversationCode)){
            val picker = DelayInitContainer.getInstance()?.get(MediaPicker::class.java) as? MediaPickerV2
            // A missing picker, or one that is not MediaPickerV2, is reported and the handler
            // stops without falling back to the recorder.
            if(picker == null){
                "MediaPicker is Null or V1 version".throwOrLog("imgSend")
                return
            }
            picker.startMediaPickActivityV3(suppor,18,MediaSendFeature.ofVideoURI(),object :DataCallback<MediaResult>{
                // Items build up over every onData call and are sent in one batch in onComplete.
                val result:MutableList<ImageItem> = mutableListOf()
                var isOriginal = false
                override fun onData(data: MediaResult?) {
                    // A null result sets isOriginal to true, and the value from the last onData
                    // call is the one used.
                    isOriginal = data?.isOriginal?:true
                    data?.apply{
                        result.addAll(this.itemList)
                    }

                }

                override fun onComplete() {
                    // When nothing was picked, no message is sent.
                    if(result.isEmpty()){
                        return
                    }
                    msgSender?.sendImageAndVideo(result,isOriginal)

                }

                override fun onError(errorCode: String?, errorMsg: String?, errorObj: Any?) {
                    // String? concatenation prints a null code or message as the text "null", with
                    // no separator between the two parts.
                    MessageLog.e(errorCode + errorMsg)
                }

            })
            return
        }
        // The recorder is shown from the main thread by posting to it.
        UIHandler.postMain(Runnable {
            ShortVideoKitProcesser.showRecordShortVideoV2(suppor,identifier,source,object : DataCallbackAdapter<ActivityResultResponseData>(){
                override fun onData(result: ActivityResultResponseData?) {
                    processOnVideoResult(suppor,result)
                }
            })
        })

    }
    internal fun processOnVideoResult(activity: FragmentActivity?, data: ActivityResultResponseData?){
        //短视频 发送短视频消息
        if (data == null) {
            return
        } else if (data?.requestCode == 18) {
            val intent = data?.data ?: return;
            ShortVideoKitProcesser
                .dealWithShortVideoRecordResult(intent, activity, object : DataCallbackAdapter<ImageItem>() {
                    override fun onData(data: ImageItem) {
                        // An item that fails the size check is dropped without notice.
                        val isPass = MediaChecker(maxImageSize, maxVideoSize).check(activity, data)
                        if (isPass) {
                            // A recorded video is always sent as a one-item list with isOriginal
                            // set to false.
                            msgSender?.sendImageAndVideo(listOf(data),false)
                        }
                    }
                })
        }
    }

}
