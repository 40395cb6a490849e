package com.taobao.message.chat.component.audioinput.base;

public interface IAudioRecordView {

    /**
     * 录音键所有状态
     */
    enum ChatAudioStatusEnum{
        NORMAL,//普通
        RECORD,//正在录制
        UNAVAILABLE,//无可用权限
        CANCEL//取消录制
    }

    void setChatAudioBtnStatus(ChatAudioStatusEnum status);

    /**
     * Event name the presenter listens for. Its intArg0 carries one of the ACTION_ codes below.
     */
    String EVENT_VOICE_STATE_CHANGED = "voice_state_changed";

    //开始录制
    int ACTION_START = 0;

    //结束录制
    int ACTION_STOP = 1;

    //取消录制
    int ACTION_CANCEL = 2;

    //预设取消录制
    int ACTION_PRECANCEL = 3;

    //继续录制
    int ACTION_RESUME = 4;

    //发送语音消息
    int ACTION_SEND_AUDIO = 5;

    //发送转文本的语音消息
    int ACTION_SEND_TEXT = 6;

    //取消发送语音
    int ACTION_SEND_CANCEL = 7;

    //语音转文本
    int ACTION_TO_TEXT = 8;

    //发送语音
    int ACTION_SEND = 9;
}
