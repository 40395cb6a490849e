/*
 * Shows the hold-to-talk button of the chat input. The constructor inflates the button layout,
 * gives the view a fixed id and sets the idle background. setPresenter hands the button to the
 * presenter, which installs its touch handling. refreshUIByStatus changes the button's look for
 * each recording status. Until setPresenter is called, the button has no touch handling from this
 * code.
 */
package com.taobao.message.chat.input.widget.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout

import com.taobao.message.chat.R
import com.taobao.message.chat.input.widget.interf.IAudioRecordPresenter
import com.taobao.message.chat.input.widget.interf.IAudioRecordView
import com.taobao.message.kit.util.ResourceUtil

/**
 * 录音模块的界面显示
 */
class AudioRecordView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), IAudioRecordView {
    /**
     * The only control here; both its background and its text change with the recording status.
     */
    private val btnRecord: Button
    private var presenter: IAudioRecordPresenter? = null


    init {
        val view= LayoutInflater.from(context).inflate(R.layout.msg_opensdk_input_voice_btn_v2, this)
        this.id = R.id.mp_chat_audio_record;
        btnRecord = view.findViewById(R.id.msgcenter_panel_voice_btn)
        // Only the idle background is set here; the button text comes from the layout until the
        // first refreshUIByStatus.
        btnRecord.setBackgroundResource(R.drawable.mp_chat_input_record_button_bg_v2)
    }

    /**
     * The presenter is stored before initTouchListener runs, so getPresenter already returns it
     * during that call.
     */
    fun setPresenter(presenter: IAudioRecordPresenter) {
        this.presenter = presenter;
        this.presenter?.initTouchListener(btnRecord)
    }


    override fun getPresenter(): IAudioRecordPresenter? {
        return presenter
    }

    /**
     * RECORD and CANCEL share the pressed background and differ only in hint text. UNAVAILABLE
     * looks exactly like NORMAL. The when covers all four statuses.
     */
    override fun refreshUIByStatus(statusEnum: IAudioRecordView.ChatAudioStatusEnum) {
        when (statusEnum) {
            IAudioRecordView.ChatAudioStatusEnum.NORMAL -> {
                btnRecord.setBackgroundResource(R.drawable.mp_chat_input_record_button_bg_v2)
                btnRecord.setText(ResourceUtil.getStringResourceById(R.string.mp_chat_recorder_record_hint))
            }
            IAudioRecordView.ChatAudioStatusEnum.RECORD -> {
                btnRecord.setBackgroundResource(R.drawable.mp_chat_input_record_button_pressed_bg_v2)
                btnRecord.setText(ResourceUtil.getStringResourceById(R.string.mp_chat_recorder_stop_hint))
            }
            IAudioRecordView.ChatAudioStatusEnum.UNAVAILABLE -> {
                btnRecord.setBackgroundResource(R.drawable.mp_chat_input_record_button_bg_v2)
                btnRecord.setText(ResourceUtil.getStringResourceById(R.string.mp_chat_recorder_record_hint))
            }
            IAudioRecordView.ChatAudioStatusEnum.CANCEL -> {
                btnRecord.setBackgroundResource(R.drawable.mp_chat_input_record_button_pressed_bg_v2)
                btnRecord.setText(ResourceUtil.getStringResourceById(R.string.mp_chat_recorder_cancel_hint))
            }
        }
    }

}
