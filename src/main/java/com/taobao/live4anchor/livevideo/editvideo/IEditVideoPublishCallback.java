/*
 * Callback pair reporting whether an edited video was published.
 */
package com.taobao.live4anchor.livevideo.editvideo;

public interface IEditVideoPublishCallback {
    void onPublishSuccess();

    void onPublishFailed();
}
