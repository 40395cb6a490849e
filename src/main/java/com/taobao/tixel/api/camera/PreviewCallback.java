/*
 * Receives an Orientation when preview is configured, and then each preview FrameSlot.
 */
package com.taobao.tixel.api.camera;

import com.taobao.taopai.media.Orientation;
import com.taobao.taopai.media.FrameSlot;

public interface PreviewCallback {

    void onPreviewConfigure(Orientation format);

    void onPreviewFrame(FrameSlot<?> frame);
}
