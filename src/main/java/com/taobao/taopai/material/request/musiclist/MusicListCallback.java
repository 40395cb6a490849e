package com.taobao.taopai.material.request.musiclist;

import com.taobao.taopai.material.bean.MusicListBean;
import com.taobao.taopai.material.callback.MaterialCallback;

/** Answer of a music list request: one page, or the failure. */
public interface MusicListCallback extends MaterialCallback {

    void onListLoaded(MusicListBean musicListBean);
}
