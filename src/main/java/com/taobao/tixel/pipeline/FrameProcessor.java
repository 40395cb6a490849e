/*
 * Defines the contract for frame consumers that run face analysis: process takes a frame and an
 * optional per-call callback that receives a FaceRigBuffer and a long, and processFrame is the
 * callback-less form. ProcessorOptions carries the tracking flag, mode and model name used when a
 * processor is built.
 */
package com.taobao.tixel.pipeline;

import android.support.annotation.Nullable;

import com.taobao.taopai.media.FrameSlot;
import com.taobao.taopai.stage.content.FaceRigBuffer;
import com.taobao.tixel.function.ObjLongConsumer;

public abstract class FrameProcessor
{
  public static class ProcessorOptions
  {
    public boolean trackFaces;
    /**
     *  MODE_IMAGE, MODE_VIDEO
     */
    public int mode;
    public String modelName;
  }

  /**
   * mode choice for processor creation
   */
  public static final int MODE_IMAGE = 1;
  public static final int MODE_VIDEO = 2;

  public final long processFrame(final FrameSlot<?> frame)
  {
    return this.process(frame, null);
  }

  public abstract long process(FrameSlot<?> frame, @Nullable ObjLongConsumer<FaceRigBuffer> callback);

  public abstract void setRotation(int rotation);

  /**
   * release native resources
   */
  public abstract void release();

  public abstract void setCallback(@Nullable ObjLongConsumer<FaceRigBuffer> callback);
}
