/*
 * A floating overlay shown while voice is being recorded, built from two layers that are inflated
 * from ViewStubs only when first needed: a recording mask (a MicView for volume, a mic icon, a
 * cancel icon and a hint text) and a tip mask with a single text. The stubs are looked up once at
 * construction. Each style method inflates the recording mask first if it is missing, so they can
 * be called in any order. showTips hides the recording mask and shows the tip layer, which hides
 * itself 1200 ms later. showRecordFinishStyle and setVisibilityGone hide both layers. Hiding calls
 * do nothing for a layer that was never inflated.
 */
package com.taobao.message.chat.input.widget.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.TextView

import com.taobao.message.chat.R
import com.taobao.message.chat.component.audiofloat.view.MicView
import com.taobao.message.chat.input.widget.interf.IBaseAudioRecordFloatView
import com.taobao.uikit.extend.feature.view.TIconFontTextView

/**
 * 录音时浮层
 */
class AudioRecordFloatView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), IBaseAudioRecordFloatView {
    /**
     * A ViewStub can be inflated only once, so the nullable views below being null also marks a
     * stub as not yet inflated.
     */
    private val mVoiceMaskStub: ViewStub
    private val mVoiceTipMaskStub: ViewStub
    /**
     * Stays null until initVoiceMask runs; the style methods check it to decide whether to
     * inflate.
     */
    private var mVoiceMask: ViewGroup? = null
    private var mVoiceTipMask: ViewGroup? = null
    private var mMicVoice: MicView? = null
    private var mMicTextView: TextView? = null
    private var mMicIcon: TIconFontTextView? = null
    private var mCancelIcon: TIconFontTextView? = null
    private var mVoiceTipText: TextView? = null

    init {
        // The layout is inflated with this view as root and attached to it, so the returned view
        // is this FrameLayout and the stubs are found among its children.
        var view = LayoutInflater.from(context).inflate(R.layout.msg_audio_float_view, this)
        id = R.id.mp_chat_audio_record_float
        mVoiceMaskStub = view.findViewById(R.id.voice_mask_stub)
        mVoiceTipMaskStub = view.findViewById(R.id.voice_tip_mask_stub)
    }

    /**
     * The recording mask is inflated first so that mMicVoice exists before the rate is passed to
     * it unchanged.
     */
    override fun updateRecordVolumeStyle(volumRate: Int) {
        if (mVoiceMask == null) {
            initVoiceMask()
        }
        mMicVoice?.updateVolumRate(volumRate)
    }

    override fun hideTips() {
        mVoiceTipMask?.setVisibility(View.GONE)
    }

    override fun dispatchRecordStatusChangeEvent(event: String) {
    }

    override fun showRecordingStyle() {
        if (mVoiceMask == null) {
            initVoiceMask()
        }
        // Showing the mic and hiding the cancel icon reverses what showPreCancelStyle set, so the
        // view can switch back from the cancel state.
        mVoiceMask?.setVisibility(View.VISIBLE)
        mMicVoice?.setVisibility(View.VISIBLE)
        mMicIcon?.setVisibility(View.VISIBLE)
        mCancelIcon?.setVisibility(View.GONE)
        mMicTextView?.setText(R.string.mp_normal_mic_state_tip)
        mVoiceMask?.setBackgroundResource(R.drawable.shape_voice_mask)
    }

    /**
     * voiceDuration is not used; finishing only hides both layers.
     */
    override fun showRecordFinishStyle(voiceDuration: String?) {
        setVisibilityGone()
    }

    override fun showTips(text: String) {
        // If the recording mask was never inflated this does nothing.
        mVoiceMask?.setVisibility(View.GONE)
        if (mVoiceTipMask == null) {
            initVoiceTipMask()
        }
        mVoiceTipMask?.setVisibility(View.VISIBLE)
        mVoiceTipText?.setText(text)
        // The runnable only sets the tip layer to GONE, so it has no effect if the layer is
        // already hidden when it runs.
        mVoiceTipMask?.postDelayed(object : Runnable {
            override fun run() {
                if (mVoiceTipMask != null) {
                    mVoiceTipMask!!.setVisibility(View.GONE)
                }
            }
        }, 1200)
    }

    override fun showPreCancelStyle() {
        if (mVoiceMask == null) {
            initVoiceMask()
        }
        // INVISIBLE keeps the mic's space in the layout, while the two icons swap with
        // GONE/VISIBLE.
        mMicVoice?.setVisibility(View.INVISIBLE)
        mMicTextView?.setText(R.string.mp_cancel_mic_state_tip)
        mVoiceMask?.setBackgroundResource(R.drawable.shape_voice_mask_error)
        mCancelIcon?.setVisibility(View.VISIBLE)
        mMicIcon?.setVisibility(View.GONE)
    }

    /**
     * Must run only once, because a second inflate of the same stub fails; callers guard it with
     * the mVoiceMask null check.
     */
    private fun initVoiceMask() {
        mVoiceMaskStub.inflate()
        mVoiceMask = findViewById(R.id.voice_mask)
        mMicVoice = findViewById(R.id.voice)
        mMicTextView = findViewById(R.id.voice_mask_text)
        mMicIcon = findViewById(R.id.voice_icon)
        mCancelIcon = findViewById(R.id.voice_cancel)
    }

    /**
     * Called only when mVoiceTipMask is null, for the same one-inflate reason as initVoiceMask.
     */
    private fun initVoiceTipMask() {
        mVoiceTipMaskStub.inflate()
        mVoiceTipMask = findViewById(R.id.voice_tip_mask)
        mVoiceTipText = findViewById(R.id.voice_tip)
    }

    override fun setVisibilityGone() {
        if (mVoiceMask != null) {
            mVoiceMask!!.setVisibility(View.GONE)
        }
        if (mVoiceTipMask != null) {
            mVoiceTipMask!!.setVisibility(View.GONE)
        }
    }
}
