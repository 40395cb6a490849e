/*
 * Provides the audio-record model, which holds no state and no behaviour.
 */
package com.taobao.message.chat.component.audioinput.model;

import com.taobao.message.chat.component.audioinput.base.IAudioRecordModel;

public class AudioRecordModel implements IAudioRecordModel {

}
