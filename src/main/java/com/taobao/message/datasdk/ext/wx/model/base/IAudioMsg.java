package com.taobao.message.datasdk.ext.wx.model.base;

/**
 * Voice message view; getContent holds the file meta as JSON.
 */
public interface IAudioMsg extends IMsg {
    /**
     * Voice duration, length.
     * @return
     */
    int getDuration();

    /**
     * get voice file meta, JSONMsg
     * @return
     */
    String getContent();

    int getFileSize();

    String getMimeType();
}
