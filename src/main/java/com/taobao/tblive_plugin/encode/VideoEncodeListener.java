/*
 * Callback through which a video encoder reports its new output format and each encoded buffer.
 */
package com.taobao.tblive_plugin.encode;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public interface VideoEncodeListener {
  void onFormatChanged(MediaFormat format);

  void onEncodedData(ByteBuffer encodedData, MediaCodec.BufferInfo bufferInfo);
}
