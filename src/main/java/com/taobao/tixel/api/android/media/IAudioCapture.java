/*
 * One type that serves both as an audio capture device and as an external byte-buffer source.
 */
package com.taobao.tixel.api.android.media;

import com.taobao.tixel.api.mediafw.ExternalByteBufferSource;

public interface IAudioCapture extends AudioCaptureDevice, ExternalByteBufferSource {

}
