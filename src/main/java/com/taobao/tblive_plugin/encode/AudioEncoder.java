/*
 * Wraps an AAC MediaCodec encoder that runs synchronously. The caller pushes raw audio through
 * encodeFrame, which queues it as input and then drains all ready output to the listener in the
 * same call. start, release and encodeFrame share one lock. release nulls the codec, so later
 * encodeFrame calls do nothing. A static helper fills a 7-byte ADTS header for raw AAC packets.
 */
package com.taobao.tblive_plugin.encode;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.taobao.tblive_plugin.media.codec.CodecFactory;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AudioEncoder {

  private MediaCodec codec;
  private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
  private AudioEncodeListener listener;

  public AudioEncoder(MediaFormat format) throws IOException {
    codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
    codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

  }

  public AudioEncoder(AudioRecordConfig config) throws IOException {
    codec = CodecFactory.createAudioCodec(config);
  }

  public void setOnAudioEncodeListener(AudioEncodeListener listener) {
    this.listener = listener;
  }

  public synchronized void start() throws Exception {
    codec.start();
  }

  public synchronized void release() {
    if (codec != null) {
      codec.stop();
      codec.release();
      codec = null;
    }
  }

  public synchronized void encodeFrame(ByteBuffer inputBuffer, long timestamp) {
    if (codec == null) {
      return;
    }
    ByteBuffer[] inputBuffers = codec.getInputBuffers();
    ByteBuffer[] outputBuffers = codec.getOutputBuffers();
    // Waits at most 12 ms for an input slot; if none frees up, this frame is not queued.
    int inputBufferIndex = codec.dequeueInputBuffer(12000);
    if (inputBufferIndex >= 0) {
      ByteBuffer inputBuf = inputBuffers[inputBufferIndex];
      inputBuf.clear();
      // Length is read before put, because put advances inputBuffer until nothing remains.
      int length = inputBuffer.remaining();
      inputBuf.put(inputBuffer);
      codec.queueInputBuffer(inputBufferIndex, 0, length, timestamp, 0);
    }

    // Only this first dequeue waits. A format change seen here is reported, and the samples after
    // it come out on a later call. The loop below then drains with zero timeout until no output is
    // ready.
    int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 12000);
    if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
      MediaFormat newFormat = codec.getOutputFormat();
      if (listener != null) {
        listener.onFormatChanged2(newFormat);
      }
    }

    ByteBuffer outputBuffer;
    while (outputBufferIndex >= 0) {
      outputBuffer = outputBuffers[outputBufferIndex];
      if (listener != null) {
        listener.onEncodedData2(outputBuffer, bufferInfo);
      }
      codec.releaseOutputBuffer(outputBufferIndex, false);
      outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
    }
  }

  /**
   * packetLen is split over bytes 3 to 5. For packetLen 1000, byte 3 gets 0 in its low bits, byte
   * 4 gets 125 and byte 5 gets 0x1F. packet needs at least 7 elements.
   */
  public static void writeAdtsHeader(byte[] packet, int packetLen) {
    int profile = 2;  //AAC LC
    int freqIdx = 4;  //44.1KHz
    int chanCfg = 2;  //CPE

    // fill in ADTS data
    packet[0] = -1;
    packet[1] = -7;
    packet[2] = (byte)(((profile - 1) << 6) + (freqIdx << 2) + (chanCfg >> 2));
    packet[3] = (byte)(((chanCfg & 3) << 6) + (packetLen >> 11));
    packet[4] = (byte)((packetLen & 0x7FF) >> 3);
    packet[5] = (byte)(((packetLen & 7) << 5) + 0x1F);
    packet[6] = (byte) 0xFC;
  }
}
