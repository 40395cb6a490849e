/*
 * Adds a send-photo-or-video action to the chat input component. When a "shortvideo" bubble event
 * arrives, it opens a media picker page described by a fixed URI. A callback gathers the picked
 * items and sends them as image-and-video messages. The MessageSender is built in
 * componentWillMount from the component's props and runtime context, so handleEvent depends on
 * mount having run first.
 */
package com.taobao.message.chat.message.video

import android.net.Uri
import android.support.v4.app.FragmentActivity

import com.taobao.message.chat.component.chatinput.InputComponent
import com.taobao.message.chat.message.MessageSender
import com.taobao.message.container.annotation.annotaion.ExportExtension
import com.taobao.message.container.common.component.ComponentExtension
import com.taobao.message.container.common.event.BubbleEvent
import com.taobao.message.kit.ConfigManager
import com.taobao.message.kit.core.DelayInitContainer
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.uikit.callback.DataCallback
import com.taobao.message.uikit.media.MediaPicker
import com.taobao.message.uikit.media.MediaPickerV2
import com.taobao.message.uikit.media.query.bean.ImageItem
import com.taobao.message.uikit.media.query.bean.MediaResult

@ExportExtension
class MediaSendFeature : ComponentExtension<InputComponent>() {

    companion object {
        const val NAME = "extension.message.chat.sendmedia"

        @JvmStatic
        fun ofVideoURI(): Uri {
            return Uri.Builder().scheme("http").authority("h5.shop.example").path("/taopai/socialrecord.html")
                    .appendQueryParameter("biz_line", "message").appendQueryParameter("biz_scene", "tb_message_cc")
                    .appendQueryParameter("max_duration", "60")
                    .appendQueryParameter("max_import_video_size", "83888680")
                    .appendQueryParameter("media_type", "photo|video").appendQueryParameter("use_message_ui", "1")
                    .appendQueryParameter("back_camera", "1").build()
        }
    }

    override fun componentWillMount(component: InputComponent) {
        super.componentWillMount(component)
        // Maps the component's bizType string to conversation biz types, allowing degrade; only
        // its dataSourceType is passed on to the sender.
        val cvsBizType  = ConfigManager.getInstance().cvsBizTypeMapperProvider.getTypesFromBizTypeAllowDegrade(component.props.bizType.toString())
        mMessageSender = MessageSender(component.props.bizType, component.props.ccode, component.runtimeContext.identifier,cvsBizType.dataSourceType)
    }

    /**
     * lateinit, so a "shortvideo" event that arrives before componentWillMount throws when the
     * callback sends.
     */
    private lateinit var mMessageSender: MessageSender

    override fun handleEvent(event: BubbleEvent<out Any>?): Boolean {
        if (event?.name == "shortvideo") {
            val uri = ofVideoURI()

            val mediaPicker = DelayInitContainer.getInstance().get(MediaPicker::class.java)
            // If the registered picker is not a MediaPickerV2, or none is registered, nothing
            // opens and the event just goes to the superclass.
            if(mediaPicker is MediaPickerV2) {
                (mediaPicker as MediaPickerV2).startMediaPickActivityV3(mComponent.runtimeContext.context as FragmentActivity, 18, uri, object: DataCallback<MediaResult>{
                    // Per-pick state: every onData call appends to this list, and onComplete sends
                    // the whole batch once.
                    val result = mutableListOf<ImageItem>()
                    var isOriginal = false
                    override fun onData(md: MediaResult?) {
                        // Each call overwrites the flag, so the last result decides it; a null
                        // result sets it to true.
                        isOriginal = md?.isOriginal ?: true
                        md?.let { result.addAll(it.itemList) }
                    }

                    override fun onComplete() {
                        // Cancelling or picking nothing sends no message.
                        if (result.isEmpty()) {
                            return
                        }
                        mMessageSender.sendImageAndVideo(result, isOriginal)
                    }

                    override fun onError(code: String?, msg: String?, extra: Any?) {
                        // Code and message are joined with no separator; a null value shows up as
                        // "null".
                        MessageLog.e(code + msg)
                    }
                })
            }
        }
        // The event is not consumed here: the superclass result is returned even after the picker
        // opens.
        return super.handleEvent(event)
    }

    override fun getName(): String {
        return NAME
    }
}
