/*
 * Callback through which an audio encoder reports its new output format and each encoded buffer.
 */
package com.taobao.tblive_plugin.encode;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public interface AudioEncodeListener {
  void onFormatChanged2(MediaFormat format);

  void onEncodedData2(ByteBuffer encodedData, MediaCodec.BufferInfo bufferInfo);
}
