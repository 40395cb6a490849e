/*
 * Callback for removing music from favourites, adding onUnLove to MaterialCallback's methods.
 */
package com.taobao.taopai.material.request.musicunlove;

import com.taobao.taopai.material.callback.MaterialCallback;

public interface MusicUnLoveListener extends MaterialCallback {
    /**
     * 取消收藏
     */
    void onUnLove();
}
