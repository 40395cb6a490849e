/*
 * Callback for a loaded music item; failures arrive through onFail, inherited from
 * MaterialCallback.
 */
package com.taobao.taopai.material.request.musicurl;

import com.taobao.taopai.material.callback.MaterialCallback;
import com.taobao.taopai2.material.musicdetail.MusicItemBean;

public interface MusicUrlListener extends MaterialCallback {

    void onMusicLoaded(MusicItemBean musicItem);
}
