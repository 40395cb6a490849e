/*
 * Lets the list's owner learn whether publishing a clip succeeded or failed.
 */
package com.taobao.pelrerix_opensdk.publish4.livevideo.editvideo;

public interface IEditVideoPublishCallback {

    void onPublishSuccess();

    void onPublishFailed();
}
