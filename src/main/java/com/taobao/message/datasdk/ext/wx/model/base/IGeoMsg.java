package com.taobao.message.datasdk.ext.wx.model.base;

/**
 * Location message; getContent holds a picture as base64 or as a url.
 */
public interface IGeoMsg extends IMsg {

    String PIC_URL = "pic";

    double getLatitude();

    double getLongitude();

    /**
     * @return null is not available
     *
     * base64 of a picture or a url, according to geo url key
     */
    String getContent();
}
