/*
 * Receives camera preview output: a format description through onPreviewConfigure and timed image
 * frames through onPreviewFrame.
 */
package com.taobao.tixel.api.android.camera;

import com.taobao.device.camera.media.ImageDescription;
import com.taobao.device.camera.media.TimedImage;

public interface PreviewReceiver {

    void onPreviewConfigure(final ImageDescription description);

    void onPreviewFrame(TimedImage<?> image);
}
