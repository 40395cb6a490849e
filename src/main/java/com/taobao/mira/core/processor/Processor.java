/*
 * A non-null MediaIO passes through preProcess and then processInner; a null one yields an empty
 * MediaIO. Subclasses supply processInner and isRunning. videoDataToRgba fills one shared RGBA
 * buffer, and destroy makes later conversions return null.
 */
package com.taobao.mira.core.processor;

import com.taobao.mira.core.MiraEngine;
import com.taobao.mira.core.context.MiraContext;
import com.taobao.mira.core.model.MediaIO;

import java.nio.ByteBuffer;

public abstract class Processor {
    protected MiraContext mMiraContext;
    private String mProcessorName = "DefaultProceessor";
    /**
     * Volatile, so a destroy call on another thread is seen by the next conversion.
     */
    private volatile boolean mDestroyed = false;
    /**
     * Created on the first conversion, sized from that frame, then reused by every later call.
     */
    private ByteBuffer mByteBuffer;

    public Processor(MiraContext miraContext) {
        mMiraContext = miraContext;
    }

    /**
     * Final, so every subclass keeps the preProcess-then-processInner order.
     */
    public final MediaIO process(MediaIO mediaIO) {
        if(mediaIO != null) {
            return processInner(preProcess(mediaIO));
        }
        return new MediaIO();
    }

    /**
     * Hook for subclasses; by default it passes the input through unchanged.
     */
    protected MediaIO preProcess(MediaIO mediaIO) {
        return mediaIO;
    }

    protected byte[] videoDataToRgba(MediaIO mediaIO, boolean mirror) {
        if(mDestroyed){
            return null;
        }
        if(mByteBuffer == null){
            //RGBA 每像素 4 字节
            int width = mediaIO.videoData.previewImgW;
            int height = mediaIO.videoData.previewImgH;
            // For example, a 1280x720 preview needs 1280*720*4 = 3,686,400 bytes.
            mByteBuffer = ByteBuffer.allocateDirect(width * height * 4);
        }
        if(mByteBuffer == null){
            return null;
        }
        MiraEngine.yuv2rgbaV4(mediaIO.videoData.nv21ImageBuffer.array(), mByteBuffer, mediaIO.videoData.previewImgW,
                mediaIO.videoData.previewImgH,mirror,mediaIO.videoData.cameraOrientation);
        if(mByteBuffer == null){
            return null;
        }
        // Each call returns the same reused storage, which the next conversion overwrites.
        return mByteBuffer.array();
    }

    protected abstract MediaIO processInner(MediaIO mediaIO);

    public abstract boolean isRunning();

    public void destroy(){
        mDestroyed = true;
        if(mByteBuffer != null){
            // clear() only resets position and limit; the buffer's contents and memory remain.
            mByteBuffer.clear();
        }
    }

    public String getProcessorName() {
        return mProcessorName;
    }

    /**
     * Returns this so calls can be chained after construction.
     */
    public Processor setProcessorName(String mProcessorName) {
        this.mProcessorName = mProcessorName;
        return this;
    }
}
