/*
 * Base contract for the floating recording overlay: tips, volume level, recording, pre-cancel and
 * finish styles, status events and hiding.
 */
package com.taobao.message.chat.input.widget.interf;

import org.jetbrains.annotations.NotNull;

import kotlin.Metadata;

@Metadata
public interface IBaseAudioRecordFloatView {

    void showTips(@NotNull String tips);

    void hideTips();

    void updateRecordVolumeStyle(int volume);

    void showPreCancelStyle();

    void showRecordingStyle();

    void showRecordFinishStyle(String state);

    void dispatchRecordStatusChangeEvent(@NotNull String state);

    void setVisibilityGone();

}
