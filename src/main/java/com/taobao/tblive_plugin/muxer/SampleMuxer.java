/*
 * Combines encoded video and audio samples into one MP4 file through MediaMuxer. Samples that
 * arrive before both track formats are known are copied into paired pending queues. Once both
 * formats arrive, the muxer is created, the video track and then the audio track are added, and
 * queued video is written. Audio is never written on arrival: it stays queued, and each written
 * video sample first flushes the queued audio stamped before it. Each track's timestamps are
 * pushed to rise by more than 9643 µs per sample, and progress is reported as time since the first
 * written sample.
 */
package com.taobao.tblive_plugin.muxer;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.LinkedList;

public class SampleMuxer {

  private MediaMuxer muxer;
  private String outputPath;
  private MediaFormat videoFormat;
  private MediaFormat audioFormat;
  private int videoTrackIndex;
  private int audioTrackIndex;
  private long lastVideoTimeUs = 0L;
  private long lastAudioTimeUs = 0L;
  private ProgressListener updateListener;
  private long baseTimeUs;
  private volatile boolean muxerStarted;

  // Buffer queued encoder outputs until the muxer is started
  private LinkedList<ByteBuffer> pendingVideoBuffers = new LinkedList<ByteBuffer>();
  private LinkedList<MediaCodec.BufferInfo> pendingVideoInfos = new LinkedList<MediaCodec.BufferInfo>();
  private LinkedList<ByteBuffer> pendingAudioBuffers = new LinkedList<ByteBuffer>();
  private LinkedList<MediaCodec.BufferInfo> pendingAudioInfos = new LinkedList<MediaCodec.BufferInfo>();

  public interface ProgressListener {
    void onProgress(long millis);
  }

  public void setOutputPath(String outputPath) {
    this.outputPath = outputPath;
  }

  public void setUpdateListener(ProgressListener listener) {
    this.updateListener = listener;
  }

  /**
   * Zeroing baseTimeUs makes the next written sample the new zero point. The start retry lets a
   * muxer released by reset reopen with the stored formats.
   */
  public void resetTimestamps() {
    lastVideoTimeUs = 0L;
    lastAudioTimeUs = 0L;
    baseTimeUs = 0L;
    startMuxerIfReady();
  }

  /**
   * If the MediaMuxer cannot be created, muxerStarted stays false, so samples keep queueing and
   * the next format or timestamp reset retries.
   */
  private synchronized void startMuxerIfReady() {
    if (muxerStarted || videoFormat == null || audioFormat == null) {
      return;
    }
    try {
      muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    } catch (IOException | IllegalArgumentException e) {
      e.printStackTrace();
      return;
    }
    videoTrackIndex = muxer.addTrack(videoFormat);
    audioTrackIndex = muxer.addTrack(audioFormat);
    muxer.start();
    muxerStarted = true;
    Log.e(SampleMuxer.class.getName(), "Muxer start");
    // Only video is flushed here; queued audio waits until a video sample with a later timestamp
    // pulls it out.
    flushPendingVideo();
    Log.e(SampleMuxer.class.getName(), "Buffer End");
  }

  /**
   * Formats are kept, so a later resetTimestamps can start a new muxer at once.
   */
  public void reset() {
    pendingVideoBuffers.clear();
    pendingVideoInfos.clear();
    pendingAudioBuffers.clear();
    pendingAudioInfos.clear();
    releaseMuxer();
  }

  private synchronized void releaseMuxer() {
    if (muxer != null) {
      try {
        muxer.release();
      } catch (Exception e) {
        e.printStackTrace();
      }
      muxer = null;
    }
    muxerStarted = false;
    Log.e(SampleMuxer.class.getName(), "Muxer Release");
  }

  public void onAudioFormat(MediaFormat newFormat) {
    storeAudioFormat(newFormat);
  }

  public void onVideoFormat(MediaFormat newFormat) {
    storeVideoFormat(newFormat);
  }

  private synchronized void storeVideoFormat(MediaFormat f) {
    Log.e(SampleMuxer.class.getName(), "Video Format Ready");
    videoFormat = f;
    startMuxerIfReady();
  }

  private synchronized void storeAudioFormat(MediaFormat f) {
    Log.e(SampleMuxer.class.getName(), "Audio Format Ready");
    audioFormat = f;
    startMuxerIfReady();
  }

  /**
   * For a base of 1,000,000 µs, last audio at 3,500,000 µs and last video at 3,480,000 µs, this
   * returns 2500 ms.
   */
  public synchronized long getElapsedMs() {
    return (Math.max(lastAudioTimeUs, lastVideoTimeUs) - baseTimeUs) / 1000;
  }

  public void onVideoSample(ByteBuffer encodedData, MediaCodec.BufferInfo bufferInfo) {
    if (bufferInfo.size == 0) {
      return;
    }
    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
      // Codec config data is not written as a sample.
      return;
    }
    writeVideoSample(encodedData, bufferInfo);
  }

  /**
   * Audio is queued even while the muxer runs; it is written only from flushPendingAudio.
   */
  public void onAudioSample(ByteBuffer encodedData, MediaCodec.BufferInfo bufferInfo) {
    if (bufferInfo.size == 0) {
      return;
    }
    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
      return;
    }
    enqueueSample(encodedData, bufferInfo, true);
  }

  private synchronized void flushPendingVideo() {
    MediaCodec.BufferInfo bufferInfo;
    // Infos and buffers are polled together. enqueueSample always appends to both lists, which
    // keeps them paired.
    while ((bufferInfo = pendingVideoInfos.poll()) != null) {
      ByteBuffer buffer = pendingVideoBuffers.poll();
      writeVideoSample(buffer, bufferInfo);
    }
  }

  private synchronized void writeVideoSample(ByteBuffer encodedData, final MediaCodec.BufferInfo bufferInfo) {
    // The encoders release the codec buffer once the callback returns, so a sample held for later
    // must be a copy.
    if (!muxerStarted) {
      // Queue video until muxer is ready
      enqueueSample(encodedData, bufferInfo, false);
      return;
    }

    // Drain audio that occurred before this video frame to keep timestamps ordered
    flushPendingAudio(bufferInfo);

    // Keep timestamps increasing by at least the minimal interval
    long presentationTimeUs = bufferInfo.presentationTimeUs;
    // Queued audio was compared against the unadjusted video time above. For example, last 100,000
    // and incoming 105,000 give 109,643, while incoming 200,000 is kept. Right after a reset any
    // time up to 9643 becomes 9643, so a write never leaves baseTimeUs at zero.
    lastVideoTimeUs = presentationTimeUs <= lastVideoTimeUs + 9643L ? lastVideoTimeUs + 9643L : presentationTimeUs;
    if(baseTimeUs == 0) {
      baseTimeUs = lastVideoTimeUs;
    }
    // This rewrites the caller's BufferInfo in place.
    bufferInfo.presentationTimeUs = lastVideoTimeUs;

    muxer.writeSampleData(videoTrackIndex, encodedData, bufferInfo);
    if (updateListener != null) {
      updateListener.onProgress(getElapsedMs());
    }
  }

  private synchronized void flushPendingAudio(MediaCodec.BufferInfo referenceVideoInfo) {
    while (true) {
      MediaCodec.BufferInfo audioInfo = pendingAudioInfos.peek();
      // Audio stamped at or after the video time stays queued for a later frame.
      if (audioInfo == null || audioInfo.presentationTimeUs >= referenceVideoInfo.presentationTimeUs) {
        break;
      }
      ByteBuffer audioBuffer = pendingAudioBuffers.poll();
      writeAudioSample(audioBuffer, pendingAudioInfos.poll());
    }
  }

  private synchronized void writeAudioSample(ByteBuffer encodedData, MediaCodec.BufferInfo bufferInfo) {
    if (!muxerStarted) {
      enqueueSample(encodedData, bufferInfo, true);
      return;
    }

    // to minimal interval
    long presentationTimeUs = bufferInfo.presentationTimeUs;
    // Same rule as video, applied to the separate audio clock lastAudioTimeUs.
    if (presentationTimeUs <= lastAudioTimeUs + 9643L) {
      presentationTimeUs = lastAudioTimeUs + 9643L;
    }
    lastAudioTimeUs = presentationTimeUs;
    if(baseTimeUs == 0) {
      baseTimeUs = presentationTimeUs;
    }
    bufferInfo.presentationTimeUs = lastAudioTimeUs;

    muxer.writeSampleData(audioTrackIndex, encodedData, bufferInfo);
    if (updateListener != null) {
      updateListener.onProgress(getElapsedMs());
    }
  }

  /**
   * Copies only the bytes from offset to offset+size into a new heap buffer. encodedData's
   * position and limit are left set to that range, and the copied info has offset 0.
   */
  private synchronized void enqueueSample(ByteBuffer encodedData, MediaCodec.BufferInfo bufferInfo, boolean audio) {
    ByteBuffer copy = ByteBuffer.allocate(bufferInfo.size);
    encodedData.position(bufferInfo.offset);
    encodedData.limit(bufferInfo.offset + bufferInfo.size);
    copy.put(encodedData);
    copy.flip();

    MediaCodec.BufferInfo copyInfo = new MediaCodec.BufferInfo();
    copyInfo.set(0, bufferInfo.size, bufferInfo.presentationTimeUs, bufferInfo.flags);
    if (audio) {
      pendingAudioInfos.add(copyInfo);
      pendingAudioBuffers.add(copy);
    } else {
      pendingVideoInfos.add(copyInfo);
      pendingVideoBuffers.add(copy);
    }
  }
}
