/*
 * Shows a full-screen float for holding a voice-record button, with a switch to speech-to-text.
 * Its recording mask and tip mask live in two ViewStubs that are inflated only on first use. A
 * presenter drives the float through the IAudioRecordFloatView style methods. The buttons send
 * numeric states back through eventDispatcher and then hide the mask. showRecordingStyle or
 * updateRecordVolumeStyle must run first: until then every mask field is null, and the other style
 * methods quietly do nothing.
 */
package com.taobao.message.chat.input.widget.view

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.taobao.message.chat.R
import com.taobao.message.chat.component.audiofloat.view.LineWaveVoiceView
import com.taobao.message.chat.input.widget.interf.IAudioRecordFloatView
import com.taobao.message.chat.input.widget.interf.IAudioRecordPresenter
import com.taobao.message.uikit.util.UiUtils

class AudioWithTextRecordFloatView @JvmOverloads constructor(context: Context, attrs:AttributeSet? = null, defStyleAttr:Int = 0): FrameLayout(context,attrs,defStyleAttr),IAudioRecordFloatView{

    /**
     * Resolved once in init. A ViewStub can be inflated only once, so initVoiceMask is called only
     * while mVoiceMask is still null.
     */
    private val mVoiceMaskStub:ViewStub
    /**
     * Stays null until initVoiceMask runs. Callers use this null check to tell whether the
     * recording mask has been inflated yet.
     */
    private var mVoiceMask:View? = null
    private var mVoiceTipMask:View? = null
    private val mVoiceTipMaskStub:ViewStub;
    private var mVoiceTipText:TextView? = null
    private var mMicVoice:ImageView? = null
    private var mRecordArea:View? = null
    private var mMicTextView:View? = null
    private var mVoiceOriContainer:View? = null
    private var mVoiceOriBtn:View? = null
    private var mCancelBtn:TextView? = null
    private var mCancelHint:View? = null
    private var mToTextBtn:TextView? = null
    private var mToTextHint:View? = null
    private var mEditText:EditText? = null
    private var mAnim:LineWaveVoiceView? = null
    private var mProcessView:View? = null
    private var mRecognizeContainerView:View? = null
    private var mRecognizeErrorView:View? = null
    /**
     * This view is resized: it is the widget height normally, and it grows by the keyboard height
     * while the result EditText has focus.
     */
    private var mViewStub:View? = null

    /**
     * Receives the state codes sent by the button clicks. While it is null, a click only hides the
     * float.
     */
    var eventDispatcher:IAudioRecordPresenter? = null


    init {
        // Passing this as the root attaches the layout as children, so rootView is this
        // FrameLayout and later findViewById calls search it.
        val rootView :View = LayoutInflater.from(context).inflate(R.layout.msg_audio_float_with_text_view,this)
        id = R.id.mp_chat_audio_record_float
        mVoiceMaskStub = rootView.findViewById(R.id.voice_mask_stub)
        mVoiceTipMaskStub = rootView.findViewById(R.id.voice_tip_mask_stub)
    }


    override fun dispatchRecordStatusChangeEvent(event: String) {

    }

    /**
     * Hides both masks if they exist and resets the wave animation. The stubs stay inflated, so
     * the next show only toggles visibility.
     */
    override fun setVisibilityGone() {
        mVoiceMask?.visibility = View.GONE
        mVoiceTipMask?.visibility = View.GONE
        mAnim?.reset()
    }

    /**
     * Hides any recording mask, inflates the tip mask on first use, sets the text and shows it.
     */
    override fun showTips(text: String) {

        if(mVoiceMask != null) {
            mVoiceMask?.visibility = View.GONE
        }
        if(mVoiceTipMask == null){
            initVoiceTipMask()
        }
        mVoiceTipMask?.visibility = View.VISIBLE
        mVoiceTipText?.text = text
        // The hide runs 1200 ms after posting. It is queued on the tip mask, so it only runs while
        // that view is attached.
        mVoiceTipMask?.postDelayed(object : Runnable{
            override fun run() {
                mVoiceTipMask?.visibility = View.GONE
            }
        },1200)

    }

    /**
     * Inflates the recording-mask stub, caches its child views and wires the three buttons and the
     * EditText focus listener. The listeners read these fields when they fire, so the lookup order
     * does not matter.
     */
    private fun initVoiceMask() {
        mVoiceMaskStub.inflate()
        mVoiceMask = findViewById(R.id.voice_mask)
        // Tapping outside the controls clears focus from the EditText. That triggers its focus
        // listener, which shrinks the area and hides the keyboard.
        mVoiceMask?.setOnClickListener(object:OnClickListener{
            override fun onClick(v: View?) {
                mEditText?.clearFocus()
            }

        })
        mMicVoice = findViewById(R.id.voice)
        mRecordArea = findViewById(R.id.voice_bottom)
        mMicTextView = findViewById(R.id.voice_mask_text)
        mVoiceOriBtn = findViewById(R.id.voice_ori_btn)
        mVoiceOriBtn?.setOnClickListener(object :OnClickListener{
            override fun onClick(v: View?) {
                // state 5: keep the original voice recording
                eventDispatcher?.processRecordStateChange(5, null)
                setVisibilityGone()
            }
        })
        mVoiceOriContainer = findViewById(R.id.voice_ori_container)
        mCancelBtn = findViewById(R.id.voice_cancel_btn)
        mCancelBtn?.setOnClickListener(object:OnClickListener{
            override fun onClick(v: View?) {
                // state 7: cancel
                eventDispatcher?.processRecordStateChange(7, null);
                setVisibilityGone()
            }
        })
        mCancelHint = findViewById(R.id.voice_cancel_hint);
        mToTextBtn = findViewById(R.id.voice2text_btn);
        mToTextBtn?.setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                // Falls back to an empty string if the EditText or its text is missing. The
                // presenter always gets a one-element array.
                val text:String = mEditText?.text?.toString() ?: ""
                // state 6: confirm the recognized text
                eventDispatcher?.processRecordStateChange(6, arrayOf(text))
                setVisibilityGone()
            }

        })
        mToTextHint = findViewById(R.id.voice2text_hint)
        mEditText = findViewById(R.id.voice_edit_result)
        // Any missing view, layout params or non-RelativeLayout params makes the listener return
        // without changing the layout.
        mEditText?.setOnFocusChangeListener(object : OnFocusChangeListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                val stub = mViewStub ?: return
                val lp = stub.layoutParams?: return
                val rlp = mRecognizeContainerView?.layoutParams as? RelativeLayout.LayoutParams ?: return
                if(hasFocus){
                    // On focus, the height becomes the keyboard height plus the edit-height
                    // dimension, so the edit box sits above the soft keyboard. For example, 800 +
                    // 120 gives 920 px. The bottom margin switches to the edit-mode value.
                    lp.height = UiUtils.getKeyBoardHeight() + stub.getResources().getDimensionPixelSize(R.dimen.mp_chat_voice2text_edit_height)
                    rlp.bottomMargin = stub.getResources().getDimensionPixelOffset(R.dimen.mp_chat_voice2text_edit_margin)
                }else{
                    // On focus loss, the height and margin go back to the widget values that
                    // showRecordingStyle also sets.
                    lp.height = stub.getResources().getDimensionPixelSize(R.dimen.mp_chat_voice2text_widget_height)
                    rlp.bottomMargin = stub.getResources().getDimensionPixelOffset(R.dimen.mp_chat_voice2text_margin)
                    hideKeyboard(mEditText)
                }
            }
        })
        mAnim = findViewById(R.id.voice_to_text_anim)
        mProcessView = findViewById(R.id.voice2text_progress)
        mRecognizeContainerView = findViewById(R.id.recognize_container)
        mRecognizeErrorView = findViewById(R.id.voice_recognize_error)
        mViewStub = findViewById(R.id.voice2text_stub)


    }

    /**
     * Returns early for a null view or a missing input-method service. Otherwise it asks the
     * service to hide the soft keyboard for the view's window, passing flags 0 and no result
     * receiver.
     */
    private fun hideKeyboard(view:View?){

        view?:return
        var imm : InputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager?: return
        imm.hideSoftInputFromWindow(view.windowToken, 0, null)
    }
    /** Hides the tip mask, as the plain record float does; nothing to hide before a tip was shown. */
    override fun hideTips() {
        mVoiceTipMask?.visibility = View.GONE
    }

    /**
     * Must run only once per instance, because the stub cannot be inflated twice. showTips guards
     * it with the null check on mVoiceTipMask.
     */
    private fun initVoiceTipMask() {
        mVoiceTipMaskStub.inflate()
        mVoiceTipMask = findViewById(R.id.voice_tip_mask)
        mVoiceTipText = findViewById(R.id.voice_tip)
    }

    /**
     * Starts each recording session. It inflates the mask if needed and resets every widget to the
     * recording state. That clears the previous recognized text and any error background,
     * re-enables the three controls and restores the button label and 16dip size that
     * showRecordFinishStyle changes.
     */
    override fun showRecordingStyle() {
        if(mVoiceMask == null){
            initVoiceMask()
        }
        mVoiceMask?.visibility = View.VISIBLE
        mMicTextView?.visibility = View.VISIBLE
        mVoiceOriContainer?.visibility = View.GONE
        mCancelHint?.visibility = View.GONE
        mToTextHint?.visibility = View.GONE
        mEditText?.visibility = View.GONE
        mAnim?.visibility = View.VISIBLE
        mRecordArea?.visibility = View.VISIBLE
        mRecordArea?.setBackgroundResource(R.drawable.msg_voice_record_bg_normal)
        mMicVoice?.setImageResource(R.drawable.msg_voice_record_hint_normal)
        mMicVoice?.visibility = View.VISIBLE
        mToTextBtn?.setBackgroundResource(R.drawable.alimp_voice_to_text_btn_bg)
        mCancelBtn?.setBackgroundResource(R.drawable.alimp_voice_to_text_btn_bg)
        mToTextBtn?.visibility = View.VISIBLE
        mProcessView?.visibility = View.GONE
        mRecognizeContainerView?.setBackgroundResource(R.drawable.alimp_voice_to_text_edit_bg)
        mRecognizeErrorView?.visibility = View.GONE
        mToTextBtn?.setText(R.string.alimp_voice_to_text_hint)
        mEditText?.setText("")
        mToTextBtn?.isEnabled = true
        mVoiceOriBtn?.isEnabled = true
        mEditText?.isEnabled = true
        mToTextBtn?.setTextColor(Color.WHITE)
        mCancelBtn?.setTextColor(Color.WHITE)
        mToTextBtn?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)

        // Resets the resizable area to the widget height, creating layout params if none exist.
        // The 0 fallback only satisfies the nullable chain, since mViewStub is already known to be
        // non-null here.
        if (mViewStub != null) {
            val lp = mViewStub?.layoutParams
            if (lp == null) {
                mViewStub?.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        mViewStub?.getResources()?.getDimensionPixelSize(R.dimen.mp_chat_voice2text_widget_height) ?:0)
            } else {
                lp.height = mViewStub?.getResources()?.getDimensionPixelSize(R.dimen.mp_chat_voice2text_widget_height) ?:0
            }
        }
        // Restarts the wave only after the reset, so it begins from a clean state.
        mAnim?.restart()

    }

    /**
     * Re-enables the controls that showRecordToTextStyle(false) disabled. A non-empty result turns
     * the to-text button into the check-icon string at 24dip and fills the EditText. An empty or
     * null result shows the error background and view instead, and leaves the button's visibility
     * as it was.
     */
    override fun showRecordFinishStyle(defaultVal: String?) {
        mToTextBtn?.isEnabled = true
        mVoiceOriBtn?.isEnabled = true
        mEditText?.isEnabled = true
        if (!TextUtils.isEmpty(defaultVal)) {
            mToTextBtn?.setText(R.string.uik_icon_check)
            mToTextBtn?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f)
            mProcessView?.visibility = View.GONE
            mEditText?.visibility = View.VISIBLE
            mToTextBtn?.visibility = View.VISIBLE
            mEditText?.setText(defaultVal)
        } else {
            mRecognizeContainerView?.setBackgroundResource(R.drawable.alimp_voice_to_text_edit_bg_error)
            mRecognizeErrorView?.visibility = View.VISIBLE
            mEditText?.visibility = View.GONE
        }
    }

    /**
     * Shown while the finger is over the cancel target. The cancel button gets the selected
     * background and dark text, the to-text button is drawn unselected, and the cancel hint
     * replaces the to-text hint.
     */
    override fun showPreCancelStyle() {
        mRecordArea?.visibility = View.VISIBLE
        mMicTextView?.visibility = View.GONE
        mVoiceOriContainer?.visibility = View.GONE
        mAnim?.visibility = View.VISIBLE
        mEditText?.visibility = View.GONE
        mToTextHint?.visibility = View.GONE
        mCancelHint?.visibility = View.VISIBLE
        mRecordArea?.setBackgroundResource(R.drawable.msg_voice_record_bg_release)
        mMicVoice?.setImageResource(R.drawable.msg_voice_record_hint_selected)
        mMicVoice?.visibility = View.VISIBLE
        mToTextBtn?.setBackgroundResource(R.drawable.alimp_voice_to_text_btn_bg)
        mToTextBtn?.setTextColor(Color.WHITE)
        mCancelBtn?.setBackgroundResource(R.drawable.alimp_voice_to_text_btn_bg_selected)
        mCancelBtn?.setTextColor(Color.parseColor("#111111"))
    }

    /**
     * Mirror of showPreCancelStyle for the to-text target. It highlights the to-text button, stops
     * showing the wave and shows the EditText with its hint.
     */
    override fun showPreRecordToTextStyle() {
        mMicTextView?.visibility = View.GONE
        mVoiceOriContainer?.visibility = View.GONE
        mAnim?.visibility = View.GONE
        mEditText?.visibility = View.VISIBLE
        mToTextHint?.visibility = View.VISIBLE
        mCancelHint?.visibility = View.GONE
        mRecordArea?.setBackgroundResource(R.drawable.msg_voice_record_bg_release)
        mMicVoice?.setImageResource(R.drawable.msg_voice_record_hint_selected)
        mRecordArea?.visibility = View.VISIBLE
        mMicVoice?.visibility = View.VISIBLE
        mToTextBtn?.setBackgroundResource(R.drawable.alimp_voice_to_text_btn_bg_selected)
        mToTextBtn?.setTextColor(Color.parseColor("#111111"))
        mCancelBtn?.setBackgroundResource(R.drawable.alimp_voice_to_text_btn_bg)
        mCancelBtn?.setTextColor(Color.WHITE)
        mEditText?.hint = "..."
    }

    /**
     * Inflates the mask when needed, so a volume update that arrives before showRecordingStyle
     * still has a wave view to drive. It does not make the mask visible.
     */
    override fun updateRecordVolumeStyle(amplitudeOfSdkType: Int) {
        if(mVoiceMask == null){
            initVoiceMask()
        }
        mAnim?.updateVolumRate(amplitudeOfSdkType)
    }

    /**
     * Shown after release over the to-text target: the record area goes away, and the
     * keep-original container and EditText appear. Without result data it shows the progress view
     * and disables the button, keep-original and EditText until showRecordFinishStyle enables them
     * again.
     */
    override fun showRecordToTextStyle(isHasResultData: Boolean) {

        mRecordArea?.visibility = View.GONE
        mMicVoice?.visibility = View.GONE
        mMicTextView?.visibility = View.GONE
        mVoiceOriContainer?.visibility = View.VISIBLE
        mAnim?.visibility = View.GONE
        mEditText?.visibility = View.VISIBLE
        mCancelHint?.visibility = View.VISIBLE
        if(isHasResultData) {
            mToTextBtn?.visibility = View.VISIBLE
            mProcessView?.visibility = View.GONE
        }else{
            mToTextBtn?.visibility = View.GONE
            mProcessView?.visibility = View.VISIBLE
            mToTextBtn?.isEnabled = false
            mVoiceOriBtn?.isEnabled = false
            mEditText?.isEnabled = false
        }

    }

    override fun showRecognizedText(finallyVoiceText: String?) {

        // An empty string is treated like null, so both leave the EditText's current text
        // unchanged.
        var displayText: String? = finallyVoiceText
        if (displayText != null && displayText!!.length <= 0) {
            displayText = null
        }
        if (displayText != null) {
            val lineNumVisible = 3
            val visibleLength = if (displayText!!.length > lineNumVisible) displayText!!.length else displayText!!.length
            // The text goes in as a SpannableString with a gray color span. Both span bounds are
            // taken from the text length.
            val span = SpannableString(displayText)
            span.setSpan(ForegroundColorSpan(Color.parseColor("#979797")), visibleLength - 1,
                    displayText!!.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            mEditText?.setText(span)
        }
    }

}
