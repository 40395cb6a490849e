package com.taobao.taopai.material.request.musiclove;

import com.taobao.taopai.material.callback.MaterialCallback;

/** Answer of a like request. */
public interface MusicLoveCallback extends MaterialCallback {

    void onLove();
}
