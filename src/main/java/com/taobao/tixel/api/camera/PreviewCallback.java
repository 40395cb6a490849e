package com.taobao.tixel.api.camera;

import com.taobao.taopai.media.MediaFormat;
import com.taobao.taopai.media.MediaSample;

/**
 * onPreviewConfigure supplies the format; frames then arrive through onPreviewFrame.
 */
public interface PreviewCallback {

    void onPreviewConfigure(MediaFormat format);

    void onPreviewFrame(MediaSample<?> frame);
}
