/*
 * Renders frames from a texture supplied by the caller into an output Surface, at times the caller
 * chooses. The caller sets the output surface and size before the extension is created, because
 * onCreate builds the render output from them and registers it, along with the ExternalImageHost
 * as the source. For each frame the caller updates the texture with setImage and schedules it with
 * scheduleFrame, and it is told the frame is done through the callback in onFrameExit.
 */
package com.taobao.taopai.stage;

import android.view.Surface;

import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.GraphicsDevice;
import com.taobao.taopai.opengl.RenderOutput;
import com.taobao.taopai.util.ThreadCompat;
import com.taobao.tixel.api.function.Consumer;

public class ExporterExtension
    extends AbstractExtension
{
    private final ExternalImageHost image = new ExternalImageHost();

    private final DefaultCommandQueue commandQueue;

    private RenderOutput renderOutput;

    private int outputWidth;

    private int outputHeight;

    private Surface outputSurface;

    private final ExtensionHost host;

    /**
     * One ScheduleData is reused for every scheduleFrame call, and only its outTimestamp changes.
     */
    private final ScheduleData scheduleData = new ScheduleData();

    private Consumer<ExporterExtension> onFrameCompleteCallback;

    public ExporterExtension(ExtensionHost host)
    {
        this.host = host;
        this.commandQueue = host.getCommandQueue();
    }

    @Override
    protected void onCreate()
    {
        host.setSourceImage(image);

        final GraphicsDevice device = commandQueue.getDevice();
        this.renderOutput = device.createWindowSurfaceRenderOutput(this.outputSurface);

        host.setRenderOutput(renderOutput, this.outputWidth, this.outputHeight);
    }

    @Override
    protected void onDestroy()
    {
        // The host is detached from both the source image and the output before renderOutput is
        // closed.
        host.setSourceImage(null);
        host.setRenderOutput(null, 0, 0);
        renderOutput.close();
    }

    public void setImage(int textureType, int inputTexture, float[] textureMatrix)
    {
        // setImage, scheduleFrame and setOutputSurface each pass the command queue's handler to
        // ThreadCompat.threadGuard before touching state.
        ThreadCompat.threadGuard(commandQueue.getHandler());

        image.set(textureType, inputTexture, textureMatrix);
    }

    public void scheduleFrame(float eventTimestamp)
    {
        ThreadCompat.threadGuard(commandQueue.getHandler());

        scheduleData.outTimestamp = eventTimestamp;
        host.scheduleFrame(scheduleData);
    }

    public void setOutputSurface(Surface surface, int width, int height)
    {
        ThreadCompat.threadGuard(commandQueue.getHandler());

        this.outputSurface = surface;
        this.outputWidth = width;
        this.outputHeight = height;
    }

    public void setOnFrameCompleteCallback(Consumer<ExporterExtension> callback)
    {
        this.onFrameCompleteCallback = callback;
    }

    @Override
    protected void onFrameExit()
    {
        // The field is read into a local once, so setting the callback to null between the check
        // and the call cannot cause a NullPointerException.
        final Consumer<ExporterExtension> callback = onFrameCompleteCallback;
        if (null != callback) {
            callback.accept(this);
        }
    }
}
