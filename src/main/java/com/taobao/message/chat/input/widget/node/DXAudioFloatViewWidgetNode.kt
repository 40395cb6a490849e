/*
 * Provides a DinamicX widget node that shows the audio-recording float overlay and passes
 * float-view calls on to it. onCreateView wraps one float view in a full-size FrameLayout: the
 * text-capable view when the configured audioMediaProvider reports isSupportNls, otherwise the
 * plain AudioRecordFloatView. Only the text-capable view gets an EventDispatcher, which turns its
 * presenter calls into DxCustemDataEvent objects posted by this node. The interface methods never
 * hold on to the created view; on each call they look up mp_chat_audio_record_float from the top
 * of the runtime context's view tree and forward the call only when a view of the right type is
 * found.
 */
package com.taobao.message.chat.input.widget.node

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.taobao.android.dinamicx.widget.DXWidgetNode
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode
import com.taobao.message.chat.R
import com.taobao.message.chat.input.widget.interf.IAudioRecordFloatView
import com.taobao.message.chat.input.widget.interf.IAudioRecordPresenter
import com.taobao.message.chat.input.widget.interf.IBaseAudioRecordFloatView
import com.taobao.message.chat.input.widget.view.AudioRecordFloatView
import com.taobao.message.chat.input.widget.view.AudioWithTextRecordFloatView
import com.taobao.message.lab.comfrm.support.dinamic.DxCustemDataEvent
import com.taobao.message.uikit.ConfigManager

/**
 * @Description: dinamicx的AudioRecordFloatView widget
 */
class DXAudioFloatViewWidgetNode : DXWidgetNode(), IAudioRecordFloatView {

    /**
     * Returns a new, empty node whatever obj is; no state is copied from this node.
     */
    override fun build(obj: Any?): DXWidgetNode {
        return DXAudioFloatViewWidgetNode()
    }

    /**
     * 录音动画View
     */
    override fun onCreateView(context: Context): View {
        // The FrameLayout fills its parent and the float view fills the FrameLayout, so the view
        // handed back is the wrapper, not the float view itself.
        val rootView = FrameLayout(context)
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        val audioMediaProvider = ConfigManager.getInstance().audioMediaProvider
        // A null provider, or one whose isSupportNls is false, falls back to AudioRecordFloatView,
        // which gets no dispatcher and so posts no events from here.
        val recordFloatView: View = if (audioMediaProvider != null && audioMediaProvider.isSupportNls) {
            val withTextFloatView = AudioWithTextRecordFloatView(context)
            withTextFloatView.eventDispatcher = EventDispatcher()
            withTextFloatView
        } else AudioRecordFloatView(context)
        rootView.addView(recordFloatView, params)
        return rootView
    }

    companion object {

        const val DXAUDIOFLOATVIEW_AUDIOFLOATVIEW = 6504647686291508113L

        /**
         * Event id carried by every event that EventDispatcher posts.
         */
        private const val DXAUDIOFLOATVIEW_ONAUDIOFLOATEVENT = 2076771530096683224L
    }

    /**
     * The float view is looked up again on each call, starting from the top of the hierarchy that
     * holds the DinamicX root view; if the context, the root, the view or the cast is missing, the
     * call does nothing.
     */
    override fun showRecordToTextStyle(autoEditText: Boolean) {
        (dxRuntimeContext?.rootView?.rootView?.findViewById<View>(R.id.mp_chat_audio_record_float) as? IAudioRecordFloatView)?.showRecordToTextStyle(autoEditText)
    }

    override fun showRecognizedText(text: String?) {
        (dxRuntimeContext?.rootView?.rootView?.findViewById<View>(R.id.mp_chat_audio_record_float) as? IAudioRecordFloatView)?.showRecognizedText(text)
    }

    override fun showPreRecordToTextStyle() {
        (dxRuntimeContext?.rootView?.rootView?.findViewById<View>(R.id.mp_chat_audio_record_float) as? IAudioRecordFloatView)?.showPreRecordToTextStyle()
    }

    /**
     * From here on the lookup casts only to IBaseAudioRecordFloatView, so a view that implements
     * just the base interface still receives these calls.
     */
    override fun updateRecordVolumeStyle(value: Int) {
        (dxRuntimeContext?.rootView?.rootView?.findViewById<View>(R.id.mp_chat_audio_record_float) as? IBaseAudioRecordFloatView)?.updateRecordVolumeStyle(value)
    }

    override fun showRecordFinishStyle(text: String?) {
        (dxRuntimeContext?.rootView?.rootView?.findViewById<View>(R.id.mp_chat_audio_record_float) as? IBaseAudioRecordFloatView)?.showRecordFinishStyle(text)
    }

    override fun showTips(text: String) {
        (dxRuntimeContext?.rootView?.rootView?.findViewById<View>(R.id.mp_chat_audio_record_float) as? IBaseAudioRecordFloatView)?.showTips(text)
    }

    override fun setVisibilityGone() {
        (dxRuntimeContext?.rootView?.rootView?.findViewById<View>(R.id.mp_chat_audio_record_float) as? IBaseAudioRecordFloatView)?.setVisibilityGone()
    }

    override fun hideTips() {
        (dxRuntimeContext?.rootView?.rootView?.findViewById<View>(R.id.mp_chat_audio_record_float) as? IBaseAudioRecordFloatView)?.hideTips()
    }

    override fun showRecordingStyle() {
        (dxRuntimeContext?.rootView?.rootView?.findViewById<View>(R.id.mp_chat_audio_record_float) as? IBaseAudioRecordFloatView)?.showRecordingStyle()
    }

    override fun showPreCancelStyle() {
        (dxRuntimeContext?.rootView?.rootView?.findViewById<View>(R.id.mp_chat_audio_record_float) as? IBaseAudioRecordFloatView)?.showPreCancelStyle()
    }

    override fun dispatchRecordStatusChangeEvent(event: String) {

    }

    /**
     * Builder used to create nodes of this type; like build, it ignores obj.
     */
    class Builder : IDXBuilderWidgetNode {
        override fun build(obj: Any?): DXWidgetNode {
            return DXAudioFloatViewWidgetNode()
        }
    }

    /**
     * This is an inner class so that postEvent is called on the owning node. It reports recorder
     * state changes as events, and initTouchListener does nothing.
     */
    inner class EventDispatcher : IAudioRecordPresenter{
        override fun initTouchListener(btnRecord: View) {
        }

        override fun processRecordStateChange(action: Int, args: Array<String>?) {
            // For example, action 2 with args ["a"] posts type=processRecordStateChange, action=2,
            // args=["a"]; with null args the args key is left out rather than stored as null.
            val csEvent = DxCustemDataEvent(DXAUDIOFLOATVIEW_ONAUDIOFLOATEVENT)
            csEvent.put("type", "processRecordStateChange")
            csEvent.put("action", action)
            if (args != null) {
                csEvent.put("args", args)
            }
            postEvent(csEvent)
        }

    }
}
