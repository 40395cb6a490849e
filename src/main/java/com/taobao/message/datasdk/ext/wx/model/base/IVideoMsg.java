package com.taobao.message.datasdk.ext.wx.model.base;

/**
 * Video message; getVideoId is a separate id getter from getMsgId.
 */
public interface IVideoMsg extends IMsg {
    /**
     * @return null is not available
     */
    String getContent();

    /**
     * @return 0 if media do not have DURATION metadata.
     */
    int getDuration();

    /**
     * Width and height are pixel sizes shared with image messages.
     */
    int getWidth();

    int getHeight();

    int getFileSize();

    long getVideoId();

    String getService();

    String getDegradeText();

    String getMimeType();

    String getPreviewUrl();

    void setContent(String content);

    void setPreviewUrl(String url);
}
