package com.taobao.message.chat.api.component.audiofloat;

/**
 * The float shown over the chat while a voice message records (component.message.chat.audioFloat).
 */
public class AudioFloatContract {

    /** The float component as the chat page holds it. */
    public interface IAudioFloat {
    }
}
