/*
 * Image message view that adds the send resolution type and mime type. It also has setters for
 * width, height, resolution, preview URL, subtype and content, so image details can be updated in
 * place on a MessageItem.
 */
package com.taobao.message.datasdk.ext.wx.model.base;

import com.taobao.message.datasdk.ext.wx.constant.WxEnum;

public interface IImageMsg extends IMsg {
    /**
     * image content meta, JSONMsg
     * @return
     */
    String getContent();

    WxEnum.SendImageResolutionType getSendImageResolutionType();

    int getFileSize();

    int getHeight();

    int getWidth();

    String getMimeType();

    String getPreviewUrl();

    void setWidth(int width);

    void setHeight(int height);

    void setSendImageResolutionType(WxEnum.SendImageResolutionType type);

    void setPreviewUrl(String url);

    void setSubType(int type);

    void setContent(String content);
}
