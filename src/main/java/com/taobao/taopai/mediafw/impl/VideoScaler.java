/*
 * GL node that copies frames from a FrameSource, sampled as an external OES texture, into an
 * output Surface through a Draw2D context, mapping a source rectangle onto a destination
 * rectangle. Setters supply sizes, rectangles, color info, format and rotation. onConfigure needs
 * both the ReadyCapable config link at index 0 and the FrameSource at port 0. Parameters go into
 * one aligned ByteBuffer: onStop writes the output layout and rectangles, and each draw adds the
 * image layout and texture matrix before drawRect. flush and attachPort both just post an event
 * with argument 0.
 */
package com.taobao.taopai.mediafw.impl;

import android.graphics.Rect;
import android.opengl.GLES11Ext;
import android.opengl.Matrix;
import android.os.Build;
import android.view.Surface;

import com.taobao.taopai.mediafw.Capability;
import com.taobao.taopai.mediafw.FlushablePort;
import com.taobao.taopai.mediafw.FrameSource;
import com.taobao.taopai.mediafw.InputCapable;
import com.taobao.taopai.mediafw.NodeContext;
import com.taobao.taopai.mediafw.Port;
import com.taobao.taopai.mediafw.ReadyCapable;
import com.taobao.taopai.opengl.GLThreadProxy;
import com.taobao.taopai.opengl.RenderFrame;
import com.taobao.taopai.opengl.RenderOutput;
import com.taobao.tixel.graphics.color.ColorInfo;
import com.taobao.tixel.graphics.opengl.Draw2D;
import com.taobao.tixel.graphics.opengl.Draw2DContext2;
import com.taobao.tixel.log.TixelLog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

public class VideoScaler extends GlMediaNode implements InputCapable, FlushablePort {
    private Draw2DContext2 drawer;

    private final Draw2D graphicsContext;

    /**
     * Parameter block allocated by Draw2D and shared by onStop and every draw.
     */
    private final ByteBuffer buffer;

    private final Rect srcRect = new Rect();

    private final Rect dstRect = new Rect();

    /**
     * Set by setExecutingState and -1 until then, which onStop treats like any value other than
     * 25.
     */
    private int format = -1;

    private int sourceWidth;

    private int sourceHeight;

    private int destWidth;

    private int destHeight;

    private ColorInfo sourceImage;

    private ColorInfo targetImage;

    private int rotation;

    private FrameSource frameSource;

    /**
     * Config link at index 0: its isReady gates each draw, and reset2 is called after each draw.
     */
    private ReadyCapable inputPort;

    /**
     * Its output is created by setOutputSurface and closed in close.
     */
    private final RenderFrame outputFrame = new RenderFrame();

    @Override
    public Port getInput(int id) {
        return getFlushablePort(id);
    }

    @Override
    public Capability getConfig(int id) {
        return setIdleState(id);
    }

    public VideoScaler(NodeContext host, GLThreadProxy glContext, Draw2D drawer, int flags) {
        super(host, glContext, flags);
        this.graphicsContext = drawer;
        this.buffer = drawer.allocateAlignedBuffer();
    }

    /**
     * The render target is closed after the base class closes, then cleared so a repeated close
     * skips it.
     */
    @Override
    public void close() throws IOException {
        super.close();
        if (null != outputFrame.output) {
            outputFrame.output.close();
            outputFrame.output = null;
        }
    }

    @Override
    protected int onConfigure() {
        if (null == inputPort) {
            return -1;
        }
        if (null == frameSource) {
            return -1;
        }
        return 0;
    }

    private void bindInputPort(ReadyCapable port) {
        this.inputPort = port;
    }

    @Override
    public void setConfig(int portIndex, Capability link) {
        switch (portIndex) {
            case 0:
                bindInputPort((ReadyCapable) link);
                break;
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    public void setFrameSource(FrameSource frameSource) {
        this.frameSource = frameSource;
    }

    @Override
    public void setPort(int portIndex, Port link) {
        switch (portIndex) {
            case 0:
                setFrameSource((FrameSource) link);
                break;
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    /**
     * Replaces outputFrame.output with a render target for this surface; close closes whichever
     * target is set last.
     */
    public void setOutputSurface(Surface surface) throws Throwable {
        outputFrame.output = renderTarget.createRenderTarget(surface);
    }

    public void setSourceRect(int sourceWidth, int sourceHeight, int left, int top, int right, int bottom) {
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
        this.srcRect.set(left, top, right, bottom);
    }

    public void setSourceImage(ColorInfo sourceImage) {
        this.sourceImage = sourceImage;
    }

    public void setDestRect(int destWidth, int destHeight, int left, int top, int right, int bottom) {
        this.destWidth = destWidth;
        this.destHeight = destHeight;
        this.dstRect.set(left, top, right, bottom);
    }

    public void setTargetImage(ColorInfo targetImage) {
        this.targetImage = targetImage;
    }

    public void setExecutingState(int format) {
        this.format = format;
    }

    public void handleAsyncInput(int rotation) {
        this.rotation = rotation;
    }

    @Override
    protected void onPrepare() throws Throwable {
        // The draw context exists only between onPrepare() and onRelease().
        this.drawer = graphicsContext.createContext();
    }

    @Override
    protected void onStop() {
        int mode;
        // Mode 2 is used only for format 25, so the default -1 gives mode 1; the same mode sizes
        // both the draw context and the output layout.
        if (format != 25) {
            mode = 1;
        } else {
            mode = 2;
        }
        drawer.configure(mode, destWidth, destHeight);
        ByteBuffer parameters = this.buffer;
        graphicsContext.setOutputLayout(parameters, mode, destWidth, destHeight, targetImage);
        graphicsContext.setSourceRect(parameters, srcRect.left, srcRect.top, srcRect.right, srcRect.bottom);
        graphicsContext.setDestRect(parameters, dstRect.left, dstRect.top, dstRect.right, dstRect.bottom);
    }

    @Override
    protected void onStart() throws Throwable {
        // drawer is kept until onRelease(), so draws and onStop() after start can use it.
    }

    @Override
    protected void onOutputBuffer(int id) {
        nodeContext.setTag(0);
    }

    @Override
    public void attachPort(Port link) {
        TixelLog.verboseFormat("VideoScaler", "onSampleAvailable");
        postEventWithArg(0);
    }

    @Override
    protected void onCommand(int type, int param, Object data) {
        // Nothing happens until the input port reports ready.
        if (! inputPort.isReady()) {
            return;
        }
        if (frameSource.isEndOfStream()) {
            enterIdle();
            inputPort.reset2();
            postEventWithArg(0);
        } else {
            TixelLog.verboseFormat("VideoScaler", "no active image");
        }
    }

    private void enterIdle() {
        TixelLog.verboseFormat("VideoScaler", "Node(%d, %s) doDraw +", nodeContext.getId(), nodeContext.getName());

        ByteBuffer parameters = this.buffer;
        long timestamp = frameSource.getTimestamp();
        float[] matrix = frameSource.getSamples();
        // Below API 21, the rotation from handleAsyncInput is applied to the texture matrix here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            matrix = rotateTexture(rotation, matrix);
        }
        int channel = frameSource.getChannelCount();

        graphicsContext.setImageLayout(parameters, 0, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, sourceWidth, sourceHeight, sourceImage);
        graphicsContext.setImageTexture(parameters, 0, channel, matrix);

        // The output surface must be current before drawRect and swapBuffers.
        glContext.makeCurrent(outputFrame.output);
        RenderOutput window = outputFrame.output;
        // FrameSource timestamps are treated as microseconds, so 33,333 becomes 33,333,000 ns of
        // presentation time.
        window.setTimestamp(TimeUnit.MICROSECONDS.toNanos(timestamp));
        drawer.drawRect(parameters);
        glContext.swapBuffers(window);

        TixelLog.verboseFormat("VideoScaler", "Node(%d, %s) doDraw -: pts=%d", nodeContext.getId(), nodeContext.getName(), timestamp);
    }

    @Override
    public void flush() {
        postEventWithArg(0);
    }

    /**
     * Rotates the given array in place about the z axis and returns the same array. The
     * translation moves the rotated unit square back onto [0,1]: starting from identity, texture
     * coordinate (0,0) goes to (1,0) at 90 degrees, (1,1) at 180 and (0,1) at 270. Any other angle
     * gets only the rotation.
     */
    public static float[] rotateTexture(int rotationDegrees, float[] matrix) {
        Matrix.rotateM(matrix, 0, rotationDegrees, 0.0f, 0.0f, 1.0f);

        switch (rotationDegrees) {
            case 90:
                Matrix.translateM(matrix, 0, 0.0f, -1.0f, 0.0f);
                break;
            case 180:
                Matrix.translateM(matrix, 0, -1.0f, -1.0f, 0.0f);
                break;
            case 270:
                Matrix.translateM(matrix, 0, -1.0f, 0.0f, 0.0f);
                break;
        }

        return matrix;
    }

    /**
     * Port 0 is this node; any other index gives null.
     */
    public FlushablePort getFlushablePort(int id) {
        switch (id) {
            case 0:
                return this;
            default:
                return null;
        }
    }

    /**
     * Backs getConfig: index 0 returns this node, and others return null.
     */
    public InputCapable setIdleState(int id) {
        switch (id) {
            case 0:
                return this;
            default:
                return null;
        }
    }

    /**
     * Closes the draw context created in onPrepare; the null check means a release without a
     * prepare, or a second release, does nothing.
     */
    @Override
    protected void onRelease() {
        if (null != drawer) {
            drawer.close();
            drawer = null;
        }
    }
}
