/*
 * Drives voice recording for chat input. It turns actions from the record button into recorder
 * calls and button states, and turns recorder callbacks into bubble events. start() must run
 * before any action arrives, since it creates the recorder that onChatVoiceAction() uses.
 * setParams() must run before a send, since each message is built from the stored identifier, biz
 * type, conversation code and data source. A finished recording is held from onRecordFinish()
 * until a send action posts it once and clears it.
 */
package com.taobao.message.chat.component.audioinput.presenter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.message.chat.component.audioinput.base.IAudioRecordModel;
import com.taobao.message.chat.component.audioinput.base.IAudioRecordPresenter;
import com.taobao.message.chat.component.audioinput.base.IAudioRecordView;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.message.MessageSender;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.uikit.media.audio.AudioInfo;
import com.taobao.message.uikit.media.audio.IAudioRecorder;
import com.taobao.message.uikit.media.audio.OnVoiceChangedListener;
import com.taobao.message.uikit.media.audio.impl.SystemRecorder;

public class AudioRecordPresenter extends BaseReactPresenter<BaseState> implements IAudioRecordPresenter {

    private IAudioRecordModel audioRecordModel;
    private IAudioRecordView audioRecordView;
    /**
     * Null until start() creates the recorder.
     */
    private IAudioRecorder mChatAudioManager;

    private String dataSource;
    private String identifier;
    private int bizType;
    private String convCode;
    /**
     * The last finished recording waiting for a send action; null when there is none or after it
     * has been sent.
     */
    private AudioInfo mCacheAudioInfo;


    public AudioRecordPresenter(IAudioRecordModel audioRecordModel, IAudioRecordView audioRecordView) {
        this.audioRecordModel = audioRecordModel;
        this.audioRecordView = audioRecordView;

    }

    public void onChatVoiceAction(BubbleEvent<?> event){

        // Action codes that match no case are ignored.
        switch (event.intArg0){

            case IAudioRecordView.ACTION_START://开始录制
                // When the recorder is not ready, the button returns to normal and nothing is
                // started.
                if(mChatAudioManager.isReady()){
                    audioRecordView.setChatAudioBtnStatus(IAudioRecordView.ChatAudioStatusEnum.RECORD);
                    mChatAudioManager.start();
                }else{
                    audioRecordView.setChatAudioBtnStatus(IAudioRecordView.ChatAudioStatusEnum.NORMAL);
                }
                break;
            case IAudioRecordView.ACTION_STOP://完成录制
                // The button state depends on readiness, but stop() is called either way.
                if(mChatAudioManager.isReady()){
                    audioRecordView.setChatAudioBtnStatus(IAudioRecordView.ChatAudioStatusEnum.NORMAL);
                }else {
                    audioRecordView.setChatAudioBtnStatus(IAudioRecordView.ChatAudioStatusEnum.UNAVAILABLE);
                }
                mChatAudioManager.stop();
                break;
            case IAudioRecordView.ACTION_CANCEL://取消录制
                if(mChatAudioManager.isReady()){
                    audioRecordView.setChatAudioBtnStatus(IAudioRecordView.ChatAudioStatusEnum.NORMAL);
                }else {
                    audioRecordView.setChatAudioBtnStatus(IAudioRecordView.ChatAudioStatusEnum.UNAVAILABLE);
                }
                mChatAudioManager.cancel();
                break;
            case IAudioRecordView.ACTION_PRECANCEL://预取消，如向上移动到按钮上方等
                // Pre-cancel and resume only change the button; the recorder is not touched.
                audioRecordView.setChatAudioBtnStatus(IAudioRecordView.ChatAudioStatusEnum.CANCEL);
                break;
            case IAudioRecordView.ACTION_RESUME://预取消后继续录制
                audioRecordView.setChatAudioBtnStatus(IAudioRecordView.ChatAudioStatusEnum.RECORD);
                break;
            case IAudioRecordView.ACTION_SEND_AUDIO://完成并发送
            case IAudioRecordView.ACTION_SEND:
                // Nothing is sent unless a recording was cached, and clearing the cache makes a
                // repeated send do nothing.
                if (this.mCacheAudioInfo != null) {
                    onSendAudioMessage(this.mCacheAudioInfo);
                    this.mCacheAudioInfo = null;
                }
                break;
            case IAudioRecordView.ACTION_SEND_TEXT://完成并发送文本消息，必须先等到回调onRecognizingResult后
                if (this.mCacheAudioInfo != null) {
                    // Deleting the local file and dropping its reference makes the message carry
                    // text only. A non-empty strArg0 replaces the text; otherwise the text already
                    // in the AudioInfo is kept.
                    this.mCacheAudioInfo.localFile.delete();
                    this.mCacheAudioInfo.localFile = null;
                    if (!TextUtils.isEmpty(event.strArg0)) {
                        this.mCacheAudioInfo.audioText = event.strArg0;
                    }
                    onSendAudioMessage(this.mCacheAudioInfo);
                    this.mCacheAudioInfo = null;
                }
                break;
            case IAudioRecordView.ACTION_SEND_CANCEL://取消发送
                // Only the button resets; mCacheAudioInfo is kept, so a later send action would
                // still send it.
                audioRecordView.setChatAudioBtnStatus(IAudioRecordView.ChatAudioStatusEnum.NORMAL);
                break;
            case IAudioRecordView.ACTION_TO_TEXT://语音转文本，此处不做处理
                break;
        }
    }

    @Override
    public void start() {
        // Each start() creates a fresh recorder and listener, replacing any earlier one.
        mChatAudioManager = new SystemRecorder("", "audio");
        mChatAudioManager.setOnVoiceChangedListener(new OnVoiceChangedListener() {
            @Override
            public void onRecordStartError() {
                audioRecordView.setChatAudioBtnStatus(IAudioRecordView.ChatAudioStatusEnum.NORMAL);

                BubbleEvent<String> event = new BubbleEvent<>("event.message.record.startError");
                dispatch(event);
            }

            @Override
            public void onRecordStartReady() {
                BubbleEvent<String> event = new BubbleEvent<>("event.message.record.startReady");
                dispatch(event);
            }

            @Override
            public void onRecordFinish(AudioInfo audioInfo) {
                audioRecordView.setChatAudioBtnStatus(IAudioRecordView.ChatAudioStatusEnum.NORMAL);
                // The recording is cached even when audioInfo is null, which leaves send actions
                // with nothing to send.
                mCacheAudioInfo = audioInfo;
                BubbleEvent<String> event = new BubbleEvent<>("event.message.record.finish");
                event.strArg0 = audioInfo !=null ?audioInfo.audioText:null;
                dispatch(event);
            }

            @Override
            public void onRecordTimeShort() {
                audioRecordView.setChatAudioBtnStatus(IAudioRecordView.ChatAudioStatusEnum.NORMAL);
                BubbleEvent<String> event = new BubbleEvent<>("event.message.record.timeShort");
                dispatch(event);
            }

            @Override
            public void onRecordTimeOut() {
                // Stops the recorder before reporting the timeout, and leaves the button state
                // unchanged here.
                mChatAudioManager.stop();
                BubbleEvent<String> event = new BubbleEvent<>("event.message.record.timeOut");
                dispatch(event);
            }

            @Override
            public void onRecognizingResult(String data) {
                BubbleEvent<String> event = new BubbleEvent<>("event.message.record.recognize");
                event.strArg0 = data;
                dispatch(event);
            }

            @Override
            public void onVoiceChanged(int level, long currentVoiceTime) {
                BubbleEvent<Integer> event = new BubbleEvent<>("event.message.record.voicechange");
                // Only the level travels in intArg0; currentVoiceTime is dropped.
                event.intArg0 = level;
                dispatch(event);
            }
        });
    }

    /**
     * 发送语音消息
     */
    @SuppressLint("CheckResult")
    private void onSendAudioMessage(AudioInfo audioInfo) {
        // A new sender is built for every message from the current parameters.
        MessageSender messageSender = new MessageSender(bizType, convCode, identifier,dataSource);
        messageSender.sendAudioMessage(audioInfo);
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if (event == null) {
            return false;
        }

        // Only voice-state-changed events are consumed; a null event or any other name returns
        // false.
        if (TextUtils.equals(event.name, IAudioRecordView.EVENT_VOICE_STATE_CHANGED)) {
            onChatVoiceAction(event);
            return true;
        }
        return false;
    }

    public void setParams(String identifier, Bundle param) {
        this.identifier = identifier;
        this.dataSource = ChatConstants.getDataSourceType(param);
        // Missing keys give bizType 0 and a null conversation code, per Bundle's defaults.
        this.bizType = param.getInt("bizType");
        this.convCode = param.getString("conversation_code");
    }
}
