/*
 * Opens the media picker from a chat input action and sends the chosen images and videos. handle()
 * reads bizType and ccode from the action, stores a new MessageSenderV2 in msgSender, and posts
 * handleAlbumClick to the main thread. If MediaSwitch.useTaoPaiMedia(ccode) is true, the V3
 * picker's callback gathers the items and sends them in onComplete. Otherwise the V2 picker
 * returns an ActivityResultResponseData, and processOnAlbumResult reads the items from the intent
 * extras. identifier() has to run before handle(), or the sender is built with an empty user id.
 */
package com.taobao.message.chat.input.eventhandler

import android.app.Activity
import android.support.v4.app.FragmentActivity

import com.taobao.message.chat.R
import com.taobao.message.chat.input.MessageSenderV2
import com.taobao.message.chat.message.image.AlbumSendFeature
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
import com.taobao.message.uikit.media.query.bean.VideoItem
import com.taobao.message.uikit.util.throwOrLog

class OpenAlbumAndSendImgEventHandler : EventHandler, UserIdentifier {

    /**
     * Replaced on every handle() call, so a picker callback that arrives late sends through the
     * sender of the most recent action.
     */
    private var msgSender: MessageSenderV2? = null
    private var userIdentifier: String? = null

    override fun identifier(userIdentifier: String?) {
        this.userIdentifier = userIdentifier
    }

    override fun handle(action: Action, actionDispatcher: ActionDispatcher, commandHandler: CommandHandler, serviceProvider: ServiceProvider) {
        // Without a PageService or an activity, the action is dropped and no picker opens.
        val aty = serviceProvider.service(PageService::class.java)?.activity ?: return
        val bizType = action.getIntFromData("bizType").toString()
        val ccode = action.getStringFromData("ccode")
        msgSender = MessageSenderV2(userIdentifier ?: "", ccode ?: "", bizType)
        // The picker launch is deferred to the main thread; the sender above already exists by
        // then.
        UIHandler.postMain(Runnable { handleAlbumClick(aty, bizType, ccode) })
    }

    private fun handleAlbumClick(activity: Activity, bizType: String, ccode: String?) {
        // Both picker calls need a FragmentActivity, so any other activity is reported through
        // throwOrLog and the click is abandoned.
        val supportActivity: FragmentActivity = activity as? FragmentActivity
                ?: run {
                    "${activity::class.java.name} is Not SupportActivity".throwOrLog("imgSend")
                    return
                }
        // Only MediaPickerV2 offers the V2 and V3 launch methods, so an empty container or any
        // other picker implementation ends the flow here.
        val mediaPicker = DelayInitContainer.getInstance()?.get(MediaPicker::class.java) as? MediaPickerV2
        if (mediaPicker == null) {
            "MediaPicker is Null or V1 version".throwOrLog("imgSend")
            return
        }
        if (MediaSwitch.useTaoPaiMedia(ccode)) {
            mediaPicker.startMediaPickActivityV3(
                    supportActivity, 101, AlbumSendFeature.ofAlbumURI(),
                    object : DataCallback<MediaResult> {
                        // Fields of the callback object, so items from repeated onData calls
                        // accumulate until onComplete.
                        var isOriginal = false
                        val result = mutableListOf<ImageItem>()

                        override fun onData(data: MediaResult?) {
                            // The last onData call sets the flag, and a null result counts as
                            // original.
                            isOriginal = data?.isOriginal ?: true
                            data?.let {
                                result.addAll(it.itemList)
                            }
                        }

                        override fun onComplete() {
                            // Nothing is sent when no items arrived, for example when the picker
                            // was closed without a selection.
                            if (result.isEmpty()) return
                            msgSender?.sendImageAndVideo(result, isOriginal)
                        }

                        override fun onError(action: String?, name: String?, data: Any?) {
                            MessageLog.e("$action$name")
                        }
                    }
            )
        } else {
            // The request allows up to 9 items and turns on video, image editing and the
            // original-quality option; identity is passed even when it is null.
            val requestData = RequestBuilder()
                    .setIdentity(userIdentifier)
                    .setBizType(bizType.toInt())
                    .setEnableVideo(true)
                    .setMaxCount(9)
                    .setEnableEditImage(true)
                    .setEnableOriginal(true)
                    .setDefaultImageResId(R.drawable.aliwx_default_image)
                    .build()
            // Request code 101 must match the check in processOnAlbumResult, or the result is
            // ignored.
            mediaPicker.startMediaPickActivityV2(
                    supportActivity,
                    101,
                    requestData,
                    object : DataCallbackAdapter<ActivityResultResponseData>() {
                        override fun onData(data: ActivityResultResponseData?) {
                            processOnAlbumResult(data)
                        }
                    }
            )
        }
    }

    private fun processOnAlbumResult(data: ActivityResultResponseData?) {
        // Drops results that belong to other request codes.
        if (data == null || data.requestCode != 101) return
        val intent = data.data ?: return
        // The list must be stored under this extra name; if it is missing or has another type,
        // nothing is sent.
        val result = intent.getSerializableExtra("MEDIA_RESULT_LIST") as? List<ImageItem>
                ?: return
        if (result.isEmpty()) {
            return
        }
        // If the extra is missing this defaults to false, unlike the V3 path, which treats a null
        // result as original.
        val isOriginal = intent.getBooleanExtra("MEDIA_RESULT_ORIGINAL", false)
        result.forEach { item ->
            // type 1 is a video; its duration is divided by 1000 before sending
            if (item.type == 1) {
                (item as? VideoItem)?.let {
                    // For example, a duration of 15000 becomes 15.
                    it.duration = it.duration / 1000
                }
            }
        }
        MessageLog.e("imgSend", "send pic")
        msgSender?.sendImageAndVideo(result, isOriginal)
    }
}
