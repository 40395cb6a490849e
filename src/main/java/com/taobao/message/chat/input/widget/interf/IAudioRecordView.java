/*
 * View contract for the audio record control: it redraws for one of four status values and exposes
 * its presenter.
 */
package com.taobao.message.chat.input.widget.interf;

import org.jetbrains.annotations.NotNull;

import kotlin.Metadata;

@Metadata
public interface IAudioRecordView {
    void refreshUIByStatus(@NotNull ChatAudioStatusEnum statusEnum);

    IAudioRecordPresenter getPresenter();

    @Metadata
    enum ChatAudioStatusEnum {
        NORMAL,         //可操作状态
        RECORD,         //录音中
        UNAVAILABLE,    //录音不可用
        CANCEL          //取消发送语音
    }

}
