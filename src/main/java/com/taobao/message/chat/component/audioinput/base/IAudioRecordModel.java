/*
 * Declares an empty type for the audio-record model, with no methods.
 */
package com.taobao.message.chat.component.audioinput.base;

public interface IAudioRecordModel {
}
