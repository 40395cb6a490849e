/*
 * Declares an empty type for the audio-record presenter, with no methods.
 */
package com.taobao.message.chat.component.audioinput.base;

public interface IAudioRecordPresenter {
}
