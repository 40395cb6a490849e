/*
 * Read-only view of an image message's content metadata, byte size, dimensions, preview URL and
 * MD5 hash.
 */
package com.taobao.message.datasdk.ext.wx.model.base;

public interface IImageContentMsg extends IMsg {
    /**
     * image content meta, JSONMsg
     * @return
     */
    String getContent();

    int getFileSize();

    int getHeight();

    int getWidth();

    String getPreviewUrl();

    String getMd5();
}
