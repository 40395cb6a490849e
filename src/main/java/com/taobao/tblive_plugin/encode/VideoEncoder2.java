/*
 * Runs a MediaCodec video encoder that takes frames from an input Surface and drains its output on
 * a dedicated thread. The constructor builds the codec, its Surface and the drain thread. start
 * launches the codec and then the thread. stop flags the thread, waits for it, and only then tears
 * down the codec and Surface, so nothing dequeues from a released codec. Encoded samples and
 * format changes reach the listener on the drain thread.
 */
package com.taobao.tblive_plugin.encode;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.taobao.tblive_plugin.media.codec.CodecFactory;

import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoEncoder2 {
  private Surface inputSurface;
  private MediaCodec codec;
  private OutputDrainThread drainThread;

  public VideoEncoder2(VideoRecordConfig config) throws IOException {
    codec = CodecFactory.createVideoCodec(config);
    // createInputSurface is only valid between configure and start, so the codec from the factory
    // must come back configured but not yet started.
    inputSurface = codec.createInputSurface();
    drainThread = new OutputDrainThread(codec, inputSurface);
  }

  public Surface getInputSurface() {
    return inputSurface;
  }

  public void setOnVideoEncodeListener(VideoEncodeListener listener) {
    drainThread.setListener(listener);
  }

  public void start() {
    codec.start();
    drainThread.start();
  }

  /**
   * Stops and joins the drain thread, then stops and releases the codec and its input surface.
   */
  public void stop() {
    // The flag is checked once per loop pass and each dequeue waits up to 12 ms, so join returns
    // shortly after the current pass finishes.
    drainThread.requestStop();
    try {
      drainThread.join();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    codec.stop();
    codec.release();
    inputSurface.release();
  }

  private static class OutputDrainThread extends Thread {
    private volatile boolean stopRequested;
    private MediaCodec codec;
    private VideoEncodeListener listener;
    private MediaCodec.BufferInfo bufferInfo;
    private Surface surface;

    OutputDrainThread(MediaCodec codec, Surface surface) {
      this.codec = codec;
      this.bufferInfo = new MediaCodec.BufferInfo();
      this.surface = surface;
    }

    void setListener(VideoEncodeListener listener) {
      this.listener = listener;
    }

    void requestStop() {
      stopRequested = true;
    }

    @Override
    public void run() {
      // Buffer array is fetched before the loop and again whenever the codec changes its output
      // buffers.
      ByteBuffer[] outputBuffers = codec.getOutputBuffers();
      while (true) {
        if (stopRequested) {
          break;
        }

        // A negative index other than the two handled below, such as a timeout, just loops back to
        // recheck the stop flag.
        int index = codec.dequeueOutputBuffer(bufferInfo, 12000);
        if (index >= 0) {
          if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            // Codec config buffers are skipped.
            codec.releaseOutputBuffer(index, false);
          } else {
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
              // End of stream
              codec.releaseOutputBuffer(index, false);
              // Whether or not a listener is set, this ends the thread.
              if (listener != null) {
                return;
              }
              break;
            } else {
              ByteBuffer outputBuffer = outputBuffers[index];
              if (listener != null) {
                listener.onEncodedData(outputBuffer, bufferInfo);
              }
              codec.releaseOutputBuffer(index, false);
            }
          }
        } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
          MediaFormat newFormat = codec.getOutputFormat();
          if (listener != null) {
            listener.onFormatChanged(newFormat);
          }
        } else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
          outputBuffers = codec.getOutputBuffers();
        }
      }
    }
  }
}
