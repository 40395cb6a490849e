package com.taobao.taopai.material.request.musiclove;

import com.taobao.taopai.material.bean.MusicListBean;
import com.taobao.taopai.material.callback.MaterialCallback;

/** Answer of the liked-music list request: one page, or the failure. */
public interface MusicLoveListCallback extends MaterialCallback {

    void onListLoaded(MusicListBean musicListBean);
}
