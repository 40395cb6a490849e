/*
 * Receives share-item, album and video-frame requests from script; each carries a JSCallback for
 * the reply.
 */
package com.taobao.gardelix.framework.mediaplatform;

import com.taobao.weex.bridge.JSCallback;

public interface IPushGoodPicListener {
    void sendShareItems(String itemIds, JSCallback jsCallback);

    void getAlbum(JSCallback jsCallback);

    void getVideoFrame(JSCallback jsCallback);
}
