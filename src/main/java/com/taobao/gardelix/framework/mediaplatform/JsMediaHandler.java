/*
 * Declares media actions answered through a Weex JSCallback: showing share items, reading the
 * phone album and grabbing a video frame.
 */
package com.taobao.gardelix.framework.mediaplatform;

import com.taobao.weex.bridge.JSCallback;

public interface JsMediaHandler  {

    /**
     * 分享面板
     */
    void sendShareItems(String args, JSCallback callback);

    /**
     * 获取手机相册
     */
    void getAlbum(JSCallback callback);

    /**
     * 获取视频帧
     */
    void getVideoFrame(JSCallback callback);
}
