/*
 * Provides a DinamicX widget node that builds the record view and links its presenter back to
 * DinamicX through events. onCreateView creates an AudioRecordView and an AudioRecordPresenter for
 * it, then gives the presenter a send callback, the isSupportNls flag and an EventDispatcher
 * before handing it to the view. The send callback posts the recorded AudioInfo under the
 * message-send event id. EventDispatcher turns each float-view call into an event under the
 * record-event id, with a "type" key that names the call. refreshUIByStatus and getPresenter look
 * up mp_chat_audio_record from the top of the view tree on every call instead of keeping the
 * created view.
 */
package com.taobao.message.chat.input.widget.node

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.taobao.android.dinamicx.widget.DXWidgetNode
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode
import com.taobao.message.chat.R
import com.taobao.message.chat.input.widget.interf.IAudioRecordFloatView
import com.taobao.message.chat.input.widget.interf.IAudioRecordPresenter
import com.taobao.message.chat.input.widget.interf.IAudioRecordView
import com.taobao.message.chat.input.widget.presenter.AudioRecordPresenter
import com.taobao.message.chat.input.widget.view.AudioRecordView
import com.taobao.message.lab.comfrm.support.dinamic.DxCustemDataEvent
import com.taobao.message.uikit.ConfigManager
import com.taobao.message.uikit.media.audio.AudioInfo

/**
 * @Description: dinamicx的IAudioRecordView widget
 */
class DXAudioRecordViewWidgetNode : DXWidgetNode(), IAudioRecordView {

    /**
     * Returns a new, empty node whatever obj is.
     */
    override fun build(obj: Any?): DXWidgetNode {
        return DXAudioRecordViewWidgetNode()
    }

    companion object {
        const val TAG = "com.taobao.message.chat.input.widget.node.DXAudioRecordViewWidgetNode"

        const val DXAUDIORECORDVIEW_AUDIORECORDVIEW = -4310797695740294405L

        /**
         * Shared event id for every EventDispatcher event; only the "type" value tells them apart.
         */
        private const val DXAUDIORECORDVIEW_ONAUDIORECORDEVENT = -8345820212482100158L

        /**
         * Event id for the send callback's event, which carries only the audioInfo key.
         */
        private const val DXAUDIORECORDVIEW_ONMSGSEND = -6542378720851208553L
    }

    @SuppressLint("CheckResult")
    override fun onCreateView(context: Context): View {
        val recordView = AudioRecordView(context)
        val audioMediaProvider =
                ConfigManager.getInstance().audioMediaProvider
        // This is false when no provider is configured, so the presenter then gets isSupportNls =
        // false.
        val supportNls = (audioMediaProvider != null && audioMediaProvider.isSupportNls)
        // The lambda captures this node, so a later call from the presenter still posts through
        // the node that built the view.
        val sendAudioMessageFunc: (AudioInfo) -> Unit = { audioInfo ->
            val csEvent = DxCustemDataEvent(DXAUDIORECORDVIEW_ONMSGSEND)
            csEvent.put("audioInfo", audioInfo)
            postEvent(csEvent)
        }
        // The presenter is built around the view, and all three fields are set before setPresenter
        // links the view back to it.
        val audioRecordPresenter = AudioRecordPresenter(recordView)
        audioRecordPresenter.sendAudioMessageFunc = sendAudioMessageFunc
        audioRecordPresenter.isSupportNls = supportNls
        audioRecordPresenter.eventDispatcher = EventDispatcher()
        recordView.setPresenter(audioRecordPresenter)
        return recordView
    }

    /**
     * Forwards to the view found by id; if the context, the root, the view or the cast is missing,
     * the status change is dropped without error.
     */
    override fun refreshUIByStatus(statusEnum: IAudioRecordView.ChatAudioStatusEnum) {
        (dxRuntimeContext?.rootView?.rootView?.findViewById<View>(R.id.mp_chat_audio_record) as? IAudioRecordView)?.refreshUIByStatus(statusEnum)
    }

    /**
     * Returns null in those same missing cases, and also when the found view has no presenter.
     */
    override fun getPresenter(): IAudioRecordPresenter? {
        return (dxRuntimeContext?.rootView?.rootView?.findViewById<View>(R.id.mp_chat_audio_record) as? IAudioRecordView)?.presenter
    }

    /**
     * Builder used to create nodes of this type; it ignores obj.
     */
    class Builder : IDXBuilderWidgetNode {
        override fun build(obj: Any?): DXWidgetNode {
            return DXAudioRecordViewWidgetNode()
        }
    }

    /**
     * This dispatcher draws nothing itself. It answers float-view calls by posting events from the
     * owning node, and each event is tagged with the name of the method called.
     */
    inner class EventDispatcher : IAudioRecordFloatView {
        override fun showRecordToTextStyle(autoEditText: Boolean) {
            val csEvent = DxCustemDataEvent(DXAUDIORECORDVIEW_ONAUDIORECORDEVENT)
            csEvent.put("type", "showRecordToTextStyle")
            csEvent.put("autoEditText", autoEditText)
            postEvent(csEvent)
        }

        override fun showRecognizedText(text: String?) {
            val csEvent = DxCustemDataEvent(DXAUDIORECORDVIEW_ONAUDIORECORDEVENT)
            csEvent.put("type", "showRecognizedText")
            // Null text is sent as an empty string so the text key is always present; for example,
            // showRecognizedText(null) posts type=showRecognizedText, text="".
            csEvent.put("text", text ?: "")
            postEvent(csEvent)
        }

        override fun showPreRecordToTextStyle() {
            val csEvent = DxCustemDataEvent(DXAUDIORECORDVIEW_ONAUDIORECORDEVENT)
            csEvent.put("type", "showPreRecordToTextStyle")
            postEvent(csEvent)
        }

        override fun updateRecordVolumeStyle(value: Int) {
            val csEvent = DxCustemDataEvent(DXAUDIORECORDVIEW_ONAUDIORECORDEVENT)
            csEvent.put("type", "updateRecordVolumeStyle")
            // The volume value is passed through unchanged, with no range check or scaling.
            csEvent.put("value", value)
            postEvent(csEvent)
        }

        override fun showRecordFinishStyle(text: String?) {
            val csEvent = DxCustemDataEvent(DXAUDIORECORDVIEW_ONAUDIORECORDEVENT)
            csEvent.put("type", "showRecordFinishStyle")
            // As with recognized text, null becomes an empty string.
            csEvent.put("text", text ?: "")
            postEvent(csEvent)
        }

        override fun showTips(text: String) {
            val csEvent = DxCustemDataEvent(DXAUDIORECORDVIEW_ONAUDIORECORDEVENT)
            csEvent.put("type", "showTips")
            // The parameter is non-null, so the text is stored as given.
            csEvent.put("text", text)
            postEvent(csEvent)
        }

        override fun setVisibilityGone() {
            val csEvent = DxCustemDataEvent(DXAUDIORECORDVIEW_ONAUDIORECORDEVENT)
            csEvent.put("type", "setVisibilityGone")
            postEvent(csEvent)
        }

        override fun hideTips() {
            val csEvent = DxCustemDataEvent(DXAUDIORECORDVIEW_ONAUDIORECORDEVENT)
            csEvent.put("type", "hideTips")
            postEvent(csEvent)
        }

        override fun showRecordingStyle() {
            val csEvent = DxCustemDataEvent(DXAUDIORECORDVIEW_ONAUDIORECORDEVENT)
            csEvent.put("type", "showRecordingStyle")
            postEvent(csEvent)
        }

        override fun showPreCancelStyle() {
            val csEvent = DxCustemDataEvent(DXAUDIORECORDVIEW_ONAUDIORECORDEVENT)
            csEvent.put("type", "showPreCancelStyle")
            postEvent(csEvent)
        }

        override fun dispatchRecordStatusChangeEvent(event: String) {
            val csEvent = DxCustemDataEvent(DXAUDIORECORDVIEW_ONAUDIORECORDEVENT)
            csEvent.put("type", "dispatchRecordStatusChangeEvent")
            // The status string is carried under the "event" key, next to
            // type=dispatchRecordStatusChangeEvent.
            csEvent.put("event", event)
            postEvent(csEvent)
        }

    }
}
