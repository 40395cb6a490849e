package com.taobao.message.chat.api.component.audioinput;

/**
 * The voice recording button of the chat input (component.message.chat.audioRecord).
 */
public class AudioRecordContract {

    /** The recording component as the chat page holds it. */
    public interface IAudioInput {
    }
}
