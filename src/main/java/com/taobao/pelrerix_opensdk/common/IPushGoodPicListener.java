package com.taobao.pelrerix_opensdk.common;

import com.taobao.weex.bridge.JSCallback;

/**
 * Callbacks for album selection, video frame capture and sending share items, each answering
 * through a JSCallback.
 */
public interface IPushGoodPicListener {
    /**
     * 选择相册
     * @param jsCallback
     */
    void getAlbum(JSCallback jsCallback);

    /**
     * 视频抽帧
     * @param jsCallback
     */
    void getVideoFrame(JSCallback jsCallback);

    /**
     * 发送图片
     * @param data
     * @param jsCallback
     */
    void sendShareItems(String data, JSCallback jsCallback);
}
