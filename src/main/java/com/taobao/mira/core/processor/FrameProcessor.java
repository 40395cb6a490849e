/*
 * Base for the frame processors: process sends a non-null frame through preProcess and then the
 * subclass's processFrame, and answers a null frame with an empty TaskResult. Subclasses report
 * through isResultReady whether the last frame produced output. convertToRgba reuses one RGBA
 * buffer per processor until release.
 */
package com.taobao.mira.core.processor;

import com.taobao.mira.core.MiraEngine;
import com.taobao.mira.core.context.LiveContext;
import com.taobao.mira.core.frame.TaskResult;

import java.nio.ByteBuffer;

public abstract class FrameProcessor {
    private String name = "DefaultProceessor";
    private ByteBuffer rgbaBuffer;
    protected LiveContext context;
    private volatile boolean released = false;
    public FrameProcessor(LiveContext context){
        super();
        this.context = context;
    }

    protected TaskResult preProcess(TaskResult frame) {
        return frame;
    }

    /**
     * Being final, process keeps this order in every subclass; preProcess returns the frame
     * unchanged unless overridden.
     */
    public final TaskResult process(TaskResult frame){
        if(frame!=null){
            frame = preProcess(frame);
            frame = processFrame(frame);
            return frame;
        }
        else{
            return  new TaskResult();
        }
    }

    protected abstract TaskResult processFrame(TaskResult frame);

    public abstract boolean isResultReady();

    protected byte[] convertToRgba(TaskResult item,boolean isForSha){
        if (released) {
            return null;
        }
        if(rgbaBuffer == null){
            // The buffer is allocated once from the first frame's size at 4 bytes per pixel, e.g.
            // 1,228,800 bytes for 640x480.
            rgbaBuffer = ByteBuffer.allocateDirect(item.video.width * item.video.height * 4);
        }
        if(rgbaBuffer == null) return null;
        MiraEngine.yuv2rgbaV4(item.video.data.array(), rgbaBuffer,item.video.width, item.video.height ,isForSha, item.video.rotation);
        return rgbaBuffer != null?rgbaBuffer.array():null;
    }

    /**
     * After this, convertToRgba returns null; clear only resets the buffer's position and limit
     * and keeps its contents.
     */
    public void release() {
        released = true;
        if (rgbaBuffer != null) {
            rgbaBuffer.clear();
        }
    }

    public String getName() {
        return name;
    }

    public FrameProcessor setName(String name) {
        this.name = name;
        return this;
    }

}
