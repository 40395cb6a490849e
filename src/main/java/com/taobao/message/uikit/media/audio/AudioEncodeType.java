/*
 * Lists the audio encodings a recorder can report, each with a short lowercase format string.
 */
package com.taobao.message.uikit.media.audio;

public enum  AudioEncodeType {
    AMR("amr"),
    OGG("ogg");

    private String mimeType;

    AudioEncodeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }
}
