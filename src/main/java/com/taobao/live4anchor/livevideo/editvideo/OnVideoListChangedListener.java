/*
 * Callback the list adapter fires after a clip is published and removed.
 */
package com.taobao.live4anchor.livevideo.editvideo;

public interface OnVideoListChangedListener {
    void onVideoListChanged();
}
