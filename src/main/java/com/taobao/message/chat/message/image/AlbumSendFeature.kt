/*
 * An extension of the input component that handles the "album" bubble event by opening a media
 * picker and sending the chosen images and videos as messages. componentWillMount builds a
 * MessageSender from the component's props, its runtime identifier and a data source type looked
 * up through the config's biz-type mapper. handleEvent uses that sender, so it must only receive
 * events after mounting. The picker's callback collects items in onData and sends them in a single
 * call from onComplete. Every event, handled or not, is then passed on to super.handleEvent.
 */
package com.taobao.message.chat.message.image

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

import kotlin.jvm.JvmStatic

/**
 * 发送相册消息
 */
@ExportExtension
class AlbumSendFeature: ComponentExtension<InputComponent>(){
    override fun getName(): String {
        return NAME
    }

    /**
     * lateinit: reading it before componentWillMount has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mMessageSender:MessageSender
    override fun componentWillMount(component: InputComponent) {
        super.componentWillMount(component)
        // The bizType number is converted to a string for the lookup, and only dataSourceType from
        // the result is used below.
        val bizType = ConfigManager.getInstance().cvsBizTypeMapperProvider.getTypesFromBizTypeAllowDegrade(component.props.bizType.toString())
        mMessageSender = MessageSender(component.props.bizType, component.props.ccode, component.runtimeContext.identifier, bizType.dataSourceType)
    }

    override fun handleEvent(event: BubbleEvent<*>?): Boolean {
        // A null event or any other name skips straight to the super call.
        if(event?.name == "album") {
            val uri = ofAlbumURI()
            // The picker opens only when the registered MediaPicker is a MediaPickerV2; otherwise
            // the event is passed on with no picker shown.
            val picker = DelayInitContainer.getInstance().get(MediaPicker::class.java)
            if (picker is MediaPickerV2) {
                (picker as MediaPickerV2?)?.startMediaPickActivityV3(
                        mComponent.runtimeContext.context as FragmentActivity,
                        101, uri, object : DataCallback<MediaResult> {
                    // These fields live in this anonymous callback, so each album event starts
                    // with an empty list and isOriginal false.
                    var isOriginal: Boolean = false;
                    val result: MutableList<ImageItem> = mutableListOf();
                    // Items are appended, so several onData calls add up. A null result adds
                    // nothing and sets isOriginal to true.
                    override fun onData(mediaResult: MediaResult?) {
                        isOriginal = if (mediaResult != null) mediaResult.isOriginal else true
                        mediaResult?.let { result.addAll(mediaResult.itemList) }
                    }

                    // Nothing is sent if no items arrived; otherwise every collected item goes out
                    // in one call with the last isOriginal value.
                    override fun onComplete() {
                        if (result.isEmpty())
                            return
                        mMessageSender.sendImageAndVideo(result,  isOriginal)
                    }

                    // Errors are only logged, with code and message joined without a separator;
                    // nothing is sent.
                    override fun onError(errorCode: String?, errorMsg: String?, obj: Any?) {
                        MessageLog.e(errorCode + errorMsg)
                    }
                })
            }
        }
        // The super result is returned even when this method opened the picker.
        return super.handleEvent(event)
    }


    companion object {
        const val NAME = "extension.message.chat.sendalbum"

        /**
         * Builds the same picker page URI on every call from fixed query parameters; handleEvent
         * passes it to the picker with request code 101.
         */
        @JvmStatic
        fun ofAlbumURI(): Uri {
            return Uri.Builder().scheme("http").authority("h5.example")
                    .path("/taopai/image_gallery.html")
                    .appendQueryParameter("scene", "selectGallery")
                    .appendQueryParameter("biz_line", "message")
                    .appendQueryParameter("biz_scene", "tb_message_cc")
                    .appendQueryParameter("max_import_video_size", "83888680")
                    .appendQueryParameter("max_import_video_duration", "60")
                    .appendQueryParameter("use_message_ui", "1")
                    .appendQueryParameter("photo_max", "9")
                    .build()
        }
    }
}
