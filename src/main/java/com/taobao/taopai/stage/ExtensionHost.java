package com.taobao.taopai.stage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.taopai.mediafw.AlgorithmOutputLink;
import com.taobao.taopai.mediafw.RenderStateOutputLink;
import com.taobao.taopai.mediafw.TextureOutputLink;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.RenderOutput;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.tixel.api.media.android.BitmapLoader;

/**
 * Declares what an extension can ask of the stage hosting it: the command queue its render work
 * runs on, frame scheduling and progress, and slots for the source image, vision data, canvas size
 * and several outputs. In the shown extensions, passing null to an output setter detaches it, as
 * setRenderOutput(null, 0, 0) does.
 */
public abstract class ExtensionHost
{
    @NonNull
    public abstract BitmapLoader getBitmapLoader();

    public abstract DefaultCommandQueue getCommandQueue();

    public abstract boolean scheduleFrame(ScheduleData data);

    /**
     * DefaultVisionExtension calls notifyProgress only while this is true, after it stores new
     * vision data.
     */
    public abstract boolean hasPendingFrame();

    /**
     * DefaultVisionExtension reads this at frame entry as the preview time the frame needs data
     * for.
     */
    public abstract long getScheduleInTimestamp();

    public abstract void notifyProgress();

    public abstract void setSourceImage(DeviceImageHost image);

    public abstract void setVisionData(DataHost data);

    public abstract Context getContext();

    public abstract Tracker getTracker();

    public abstract void setCanvasSize(int width, int height);

    public abstract void setCaptureOutput(TextureOutputLink output);

    public abstract void setRenderStateOutput(RenderStateOutputLink output);

    public abstract void setAlgorithmOutput(AlgorithmOutputLink output);

    public abstract void setRenderOutput(@Nullable RenderOutput output, int width, int height);

    public abstract void setRenderOutput(@Nullable RenderOutput output, int width, int height, int conf);
}
