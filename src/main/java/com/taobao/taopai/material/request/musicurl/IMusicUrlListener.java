/*
 * Callback for a music-URL request: success delivers the music item, and failure goes through the
 * inherited failure listener.
 */
package com.taobao.taopai.material.request.musicurl;

import com.taobao.taopai.material.listener.IRequestFailListener;
import com.taobao.taopai2.material.musicdetail.MusicItemBean;

public interface IMusicUrlListener extends IRequestFailListener {

    void onSuccess(MusicItemBean musicItem);
}
