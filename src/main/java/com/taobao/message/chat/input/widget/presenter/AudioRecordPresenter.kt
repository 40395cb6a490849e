/*
 * Turns touches on a record button into recording actions for a chat input and decides, when the
 * recorder reports back, whether to send the audio. Touch handlers pass numeric state codes to
 * processRecordStateChange, which refreshes audioRecordView and starts, stops or cancels
 * mChatAudioManager. The recorder callbacks registered in init update the floating view through
 * eventDispatcher and choose a send path. In the speech-to-text variant, the touch handlers write
 * autoSend and autoEditText, and onRecordFinish reads them. onRecordFinish also fills
 * mCacheAudioInfo, which states 5, 6 and 9 consume and clear. initTouchListener must be called
 * with the button before any touch can drive this flow.
 */
package com.taobao.message.chat.input.widget.presenter

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import com.taobao.message.chat.R
import com.taobao.message.chat.input.widget.interf.IAudioRecordFloatView
import com.taobao.message.chat.input.widget.interf.IAudioRecordPresenter
import com.taobao.message.chat.input.widget.interf.IAudioRecordView
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.ResourceUtil
import com.taobao.message.uikit.ConfigManager
import com.taobao.message.uikit.media.audio.AudioInfo
import com.taobao.message.uikit.media.audio.IAudioRecorder
import com.taobao.message.uikit.media.audio.OnVoiceChangedListener
import com.taobao.message.uikit.media.audio.impl.SystemRecorder
import com.taobao.message.uikit.util.UiUtils

class AudioRecordPresenter(private val audioRecordView: IAudioRecordView) : IAudioRecordPresenter {
    /**
     * Last recording delivered by onRecordFinish. States 5, 6 and 9 read it and then set it back
     * to null, so those paths send a given recording at most once.
     */
    private var mCacheAudioInfo: AudioInfo? = null
    /**
     * Listener attached in init, so every recorder callback runs through this presenter.
     */
    private val mChatAudioManager: IAudioRecorder = SystemRecorder("", "audio")
    /**
     * Performs the actual send. If it is null, states 5, 6 and 9 still clear mCacheAudioInfo, so
     * the recording is dropped.
     */
    var sendAudioMessageFunc: ((AudioInfo) -> Unit)? = null
    /**
     * Read only inside the recorder callbacks to choose between the NLS branch and state 9.
     * initTouchListener consults the audio provider instead, so the two can disagree.
     */
    var isSupportNls = false
    /**
     * Every use is a safe call: while null, recording and sending still happen and only the
     * floating-view updates are skipped.
     */
    var eventDispatcher: IAudioRecordFloatView? = null
    //是否自动发送
    var autoSend = false
    //是否转文字
    var autoEditText = false

    /**
     * Runs once per presenter; the listener captures this instance, so callbacks see the current
     * flag and field values at the moment they fire.
     */
    init {
        mChatAudioManager.setOnVoiceChangedListener(object : OnVoiceChangedListener {
            override fun onVoiceChanged(volume: Int, time: Long) {
                eventDispatcher?.updateRecordVolumeStyle(volume)
            }

            // Hides the tips and shows the recording style, the same calls the ACTION_DOWN
            // handlers already make.
            override fun onRecordStartReady() {
                eventDispatcher?.dispatchRecordStatusChangeEvent("event.message.record.startReady")
                eventDispatcher?.hideTips()
                eventDispatcher?.showRecordingStyle()
            }

            // Resets the view and clears the finish style. Without NLS, it goes through state 9,
            // which sends whatever mCacheAudioInfo holds at that point, if anything.
            override fun onRecordStartError() {
                eventDispatcher?.dispatchRecordStatusChangeEvent("event.message.record.startError")
                audioRecordView.refreshUIByStatus(IAudioRecordView.ChatAudioStatusEnum.NORMAL)
                eventDispatcher?.showRecordFinishStyle(null)
                if(!isSupportNls) {
                    processRecordStateChange(9, null)
                }
            }

            // Uses the autoSend and autoEditText values last written by the gesture handlers. With
            // NLS on and both flags false, the info stays cached until some later state 5, 6 or 9.
            override fun onRecordFinish(info: AudioInfo?) {
                eventDispatcher?.dispatchRecordStatusChangeEvent("event.message.record.finish")
                audioRecordView.refreshUIByStatus(IAudioRecordView.ChatAudioStatusEnum.NORMAL)
                // Must be set before the branches below, because states 5 and 9 read it from the
                // field rather than from the parameter.
                mCacheAudioInfo = info
                eventDispatcher?.showRecordFinishStyle(info?.audioText)

                if(isSupportNls) {
                    if(autoSend) {
                        eventDispatcher?.setVisibilityGone()
                        processRecordStateChange(5, null)
                    } else if(autoEditText) {
                        eventDispatcher?.showRecordToTextStyle(autoEditText)
                        processRecordStateChange(8, null)
                    }
                } else {
                    processRecordStateChange(9, null)
                }
            }

            // Only resets the view and shows the too-short tip. mCacheAudioInfo is left unchanged.
            override fun onRecordTimeShort() {
                audioRecordView.refreshUIByStatus(IAudioRecordView.ChatAudioStatusEnum.NORMAL)
                if (eventDispatcher != null) {
                    val tips = ResourceUtil.getStringResourceById(R.string.mp_chat_recorder_record_time_short_tip)
                    eventDispatcher?.showTips(tips)
                }
            }

            // Stops the recorder the way state 1 does, but does not refresh audioRecordView
            // itself.
            override fun onRecordTimeOut() {
                mChatAudioManager.stop()
                if (eventDispatcher != null) {
                    val tips = ResourceUtil.getStringResourceById(R.string.mp_chat_recorder_record_time_long_tip)
                    eventDispatcher?.showTips(tips)
                }
            }

            // Forwards recognized text, possibly null, straight to the floating view.
            override fun onRecognizingResult(text: String?) {
                eventDispatcher?.showRecognizedText(text)
            }
        })
    }

    /**
     * The codes are: 0 start, 1 stop, 2 cancel, 3 about to cancel, 4 keep recording, 5 and 9 send
     * the cache, 6 send with text and without the file, and 7 reset the view. Only state 6 reads
     * ss. Any other code, such as the 8 passed by the handlers, matches no branch and does nothing
     * here.
     */
    override fun processRecordStateChange(state: Int, ss: Array<String>?) {
        when (state) {
            1 -> {
                // The view becomes NORMAL if the recorder is ready and UNAVAILABLE otherwise. The
                // recorder is stopped in both cases.
                if (mChatAudioManager.isReady()) {
                    audioRecordView.refreshUIByStatus(IAudioRecordView.ChatAudioStatusEnum.NORMAL)
                } else {
                    audioRecordView.refreshUIByStatus(IAudioRecordView.ChatAudioStatusEnum.UNAVAILABLE)
                }
                // 结束录音
                mChatAudioManager.stop()
            }

            // Same status refresh as state 1, but it discards the recording with cancel instead of
            // stop.
            2 -> {
                if (mChatAudioManager.isReady()) {
                    audioRecordView.refreshUIByStatus(IAudioRecordView.ChatAudioStatusEnum.NORMAL)
                } else {
                    audioRecordView.refreshUIByStatus(IAudioRecordView.ChatAudioStatusEnum.UNAVAILABLE)
                }
                // 取消 录音
                mChatAudioManager.cancel()
            }

            3 -> {
                // 将要取消
                audioRecordView.refreshUIByStatus(IAudioRecordView.ChatAudioStatusEnum.CANCEL)
            }

            // If the recorder is not ready, no recording begins and the view stays NORMAL.
            0 -> {
                // 开始
                if (mChatAudioManager.isReady()) {
                    audioRecordView.refreshUIByStatus(IAudioRecordView.ChatAudioStatusEnum.RECORD)
                    mChatAudioManager.start()
                } else {
                    audioRecordView.refreshUIByStatus(IAudioRecordView.ChatAudioStatusEnum.NORMAL)
                }
            }

            4 -> {
                //继续录音
                audioRecordView.refreshUIByStatus(IAudioRecordView.ChatAudioStatusEnum.RECORD)
            }

            // Sends the cached recording as it is.
            5 -> {
                //发送音频
                mCacheAudioInfo?.let { sendAudioMessageFunc?.invoke(it) }
                // Cleared even when there was nothing to send or no sender was set.
                mCacheAudioInfo = null
            }

            // Example: ss = arrayOf("hello") replaces audioText with "hello". If ss is null, empty
            // or arrayOf(""), the recognized text is kept.
            6 -> {
                mCacheAudioInfo?.let {
                    // The file is deleted before the reference is nulled, because after that line
                    // the file can no longer be reached from this object.
                    it.localFile.delete()
                    it.localFile = null
                    ss?.getOrNull(0)?.takeIf { it1 -> it1.isNotEmpty() }?.let { it2 ->
                        it.audioText = it2
                    }
                    sendAudioMessageFunc?.invoke(it)
                }
                mCacheAudioInfo = null
            }

            7 -> {
                audioRecordView.refreshUIByStatus(IAudioRecordView.ChatAudioStatusEnum.NORMAL)
            }

            // Same as state 5; the non-NLS callbacks use this code.
            9 -> {
                //发送音频
                mCacheAudioInfo?.let { sendAudioMessageFunc?.invoke(it) }
                mCacheAudioInfo = null
            }
        }
    }

    override fun initTouchListener(btnRecord: View) {
        // Chosen once, when the listener is installed; a later change in provider support does not
        // swap the listener.
        val audioProvider = ConfigManager.getInstance().getAudioMediaProvider()
        val onTouchListener: View.OnTouchListener = if(audioProvider != null && audioProvider.isSupportNls()) {
            genTouchEventWithText(btnRecord)
        } else {
            genTouchEvent(btnRecord)
        }
        // Replaces any touch listener the button already had.
        btnRecord.setOnTouchListener(onTouchListener)
    }

    /**
     * 产生TouchEvent 无语音转文字能力
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun genTouchEvent(btnRecord: View): View.OnTouchListener {
        // Variant without speech-to-text: only cancel or stop, with no to-text zone.
        return object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        //开始
                        processRecordStateChange(0, null)
                        eventDispatcher?.hideTips()
                        eventDispatcher?.showRecordingStyle()
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // The bounds are the button itself with UiUtils margins 0 and 20. Outside
                        // them, the move shows the pre-cancel style; inside, it keeps recording.
                        if (UiUtils.isTouchOutOfRange(event.x.toInt(), event.y.toInt(), btnRecord.width, btnRecord.height, 0, 20)) {
                            //将要取消
                            processRecordStateChange(3, null)
                            eventDispatcher?.showPreCancelStyle()
                        } else {
                            //继续录音
                            processRecordStateChange(4, null)
                            eventDispatcher?.showRecordingStyle()
                        }
                    }
                    // A release outside the same bounds cancels (state 2) and a release inside
                    // stops (state 1). The floating view is hidden either way.
                    MotionEvent.ACTION_UP -> {
                        //结束
                        if (UiUtils.isTouchOutOfRange(event.x.toInt(), event.y.toInt(), btnRecord.width, btnRecord.height, 0, 20)) {
                            //取消
                            processRecordStateChange(2, null)
                        } else {
                            processRecordStateChange(1, null)
                        }
                        eventDispatcher?.setVisibilityGone()
                    }
                    // On devices whose Build.BRAND is "Xiaomi", a cancel whose point still lies in
                    // the button area is treated as a normal stop and returns early. Any other
                    // case, or a thrown exception, falls through to cancel.
                    MotionEvent.ACTION_CANCEL -> {
                        try {
                            if (TextUtils.equals(Build.BRAND, "Xiaomi")) {
                                val location = IntArray(2)
                                v.getLocationOnScreen(location)
                                // The vertical limit adds the view's screen y. For example, with
                                // location[1] = 1500 and height 100, y up to 1600 counts as
                                // inside.
                                if ((event.x >= 0) && (event.x <= btnRecord.width) && (event.y >= 0) && (event.y <= btnRecord.height + location[1])) {
                                    processRecordStateChange(1, null)
                                    eventDispatcher?.setVisibilityGone()
                                    return false
                                }
                            }
                        } catch (throwable: Throwable) {
                            MessageLog.e("audioSend", "com.taobao.message.chat.input.widget.view.AudioRecordView touch cancel throwable $throwable")
                        }

                        //取消
                        processRecordStateChange(2, null)
                        eventDispatcher?.setVisibilityGone()
                    }
                }
                // Returns false for every action, including ACTION_DOWN, so per Android the view's
                // own onTouchEvent also receives each event.
                return false
            }

        }
    }

    /**
     * 产生TouchEvent 有语音转文字能力
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun genTouchEventWithText(btnRecord: View): View.OnTouchListener {
        val context: Context = btnRecord.context
        val resource = context.resources
        // Read once, when the listener is built; later resource changes are not seen by this
        // listener.
        val recordAreaHeight = resource.getDimensionPixelSize(R.dimen.mp_chat_voice2text_widget_height)
        return object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        //开始
                        processRecordStateChange(0, null)
                        eventDispatcher?.hideTips()
                        eventDispatcher?.showRecordingStyle()
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val x = event.x
                        // Shifts y so the tested area has the widget height and shares the
                        // button's bottom edge. With button height 100 and recordAreaHeight 300, a
                        // touch at y = -150 (above the button) becomes 150 and still counts as
                        // inside.
                        val y = event.y + recordAreaHeight - btnRecord.height
                        if (UiUtils.isTouchOutOfRange(x.toInt(), y.toInt(), btnRecord.width, recordAreaHeight, 0, 20)) {
                            //将要取消
                            if (x < btnRecord.width / 2) {
                                processRecordStateChange(3, null)
                                eventDispatcher?.showPreCancelStyle()
                                // autoSend is cleared on the cancel side, so a recording that
                                // finishes here is not sent.
                                autoSend = false
                                autoEditText = false
                            } else {
                                // The recorder keeps running, but the to-text hint is shown.
                                // autoEditText makes onRecordFinish pick the to-text branch.
                                processRecordStateChange(4, null)
                                eventDispatcher?.showPreRecordToTextStyle()
                                autoSend = false
                                autoEditText = true
                            }
                        } else {
                            //继续录音
                            processRecordStateChange(4, null)
                            eventDispatcher?.showRecordingStyle()
                            // Inside the area, autoSend is set so that onRecordFinish sends
                            // through state 5.
                            autoSend = true
                            autoEditText = false
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        val x = event.x
                        val y = event.y + recordAreaHeight - btnRecord.height
                        if (UiUtils.isTouchOutOfRange(x.toInt(), y.toInt(), btnRecord.width, recordAreaHeight, 0, 20)) {
                            // Release in the left half outside the area cancels and resets both
                            // flags.
                            if (x < btnRecord.width / 2) {
                                processRecordStateChange(2, null)
                                eventDispatcher?.setVisibilityGone()
                                autoSend = false
                                autoEditText = false
                            } else {
                                // Stops the recorder, then shows the to-text style using the
                                // autoEditText value from the last move. Code 8 matches no branch
                                // in processRecordStateChange, and both flags are cleared
                                // afterwards.
                                processRecordStateChange(1, null)
                                eventDispatcher?.showRecordToTextStyle(autoEditText)
                                processRecordStateChange(8, null)
                                autoSend = false
                                autoEditText = false
                            }
                        } else {
                            // Release inside stops the recorder and leaves autoSend true, which
                            // onRecordFinish then reads.
                            processRecordStateChange(1, null)
                            eventDispatcher?.setVisibilityGone()
                            autoSend = true
                            autoEditText = false
                        }
                    }
                    // Uses the same shifted coordinates as move and up. The Xiaomi in-area case
                    // cancels in the left half only while autoEditText is false, and runs the
                    // to-text release in the right half.
                    MotionEvent.ACTION_CANCEL -> {
                        val x = event.x
                        val y = event.y + recordAreaHeight - btnRecord.height
                        try {
                            if (TextUtils.equals(Build.BRAND, "Xiaomi")) {
                                val location = IntArray(2)
                                v.getLocationOnScreen(location)
                                if ((x >= 0) && (x <= btnRecord.width) && (y >= 0) && (y <= recordAreaHeight + location[1])) {
                                    if (x < btnRecord.width / 2) {
                                        if (!autoEditText) {
                                            processRecordStateChange(2, null)
                                            autoSend = false
                                            autoEditText = false
                                            eventDispatcher?.setVisibilityGone()
                                        }
                                    } else {
                                        processRecordStateChange(1, null)
                                        eventDispatcher?.showRecordToTextStyle(autoEditText)
                                        processRecordStateChange(8, null)
                                        autoSend = false
                                        autoEditText = false
                                    }
                                    return false
                                }
                            }
                        } catch (throwable: Throwable) {
                            MessageLog.e("audioSend", "com.taobao.message.chat.input.widget.view.AudioRecordView touch cancel throwable $throwable")
                        }
                        // When autoEditText is true, nothing is stopped or cancelled here and both
                        // flags keep their values.
                        if (!autoEditText) {
                            processRecordStateChange(2, null)
                            eventDispatcher?.setVisibilityGone()
                            autoSend = false
                            autoEditText = false
                        }
                    }
                }
                return false
            }
        }
    }
}
