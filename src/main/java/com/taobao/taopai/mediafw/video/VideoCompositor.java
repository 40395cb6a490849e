/*
 * A GL node that draws frames from an upstream FrameSource through a PreviewOutput stage onto an
 * output surface. The FrameSource is set with setPort(0), and a ReadyCapable target set with
 * setConfig(0) gates drawing. onStart binds the surface and size, starts the renderer, loads the
 * project and calls postFlush. Each command runs renderFrame unless a frame is already in flight.
 * renderFrame gives the stage a texture and matrix taken from the source and marks the frame as
 * rendering. The stage's release callback frees the frame through frameReleaser, resets the
 * target, clears the flag and calls postFlush again.
 */
package com.taobao.taopai.mediafw.video;

import android.opengl.GLES11Ext;
import android.view.Surface;

import com.taobao.taopai.mediafw.Capability;
import com.taobao.taopai.mediafw.FlushablePort;
import com.taobao.taopai.mediafw.FrameSource;
import com.taobao.taopai.mediafw.InputCapable;
import com.taobao.taopai.mediafw.NodeContext;
import com.taobao.taopai.mediafw.Port;
import com.taobao.taopai.mediafw.ReadyCapable;
import com.taobao.taopai.mediafw.impl.GlMediaNode;
import com.taobao.taopai.opengl.GLThreadProxy;
import com.taobao.taopai.stage.PreviewOutput;
import com.taobao.taopai.stage.StageHost;
import com.taobao.taopai.stage.StageSession;
import com.taobao.taopai.tracking.ProjectInfo;
import com.taobao.tixel.api.function.ValueFunction;
import com.taobao.tixel.log.TixelLog;
import com.taobao.tixel.nle.DefaultProject;

public class VideoCompositor extends GlMediaNode implements FlushablePort, InputCapable {
    /**
     * Created by applying the supplied function to the GL proxy.
     */
    private final StageSession renderer;
    private final PreviewOutput stage;
    private final DefaultProject project;
    /**
     * The encoder input's pixel format from sendCommand; -1 until set. The stage draws to the
     * output surface and takes no format, so it is not sent on: the stage's layer is the mode.
     */
    private int layer = -1;

    private FrameSource source;
    private ReadyCapable target;
    /**
     * True from handing a frame to the stage until onFrameReleased; commands are dropped while it
     * is set.
     */
    private boolean rendering;
    /**
     * Set by onOutputBuffer. When no frame can be drawn, it makes renderFrame call setTag(0).
     */
    private boolean pendingFlush;
    /**
     * Read only in onStart, so it must be set before the node starts.
     */
    private Surface outputSurface;
    private int width;
    private int height;

    public VideoCompositor(
        NodeContext nodeContext,
        GLThreadProxy glContext,
        ValueFunction<GLThreadProxy, StageSession> renderer,
        DefaultProject project,
        ProjectInfo frameReleaser,
        int mode
    ) {
        super(nodeContext, glContext);
        // Assigned before the stage and its callback exist, so onFrameReleased always has a
        // releaser.
        this.frameReleaser = frameReleaser;
        this.project = project;
        this.renderer = renderer.apply(glContext);
        // The stage is built through the renderer's component factory, and its release callback is
        // bound next.
        this.stage = this.renderer.createComponent(VideoCompositor::createStage);
        this.stage.setCallback(this::onFrameReleased);
        this.renderer.setLayer(mode);
    }

    private static PreviewOutput createStage(StageHost host) {
        return new PreviewOutput(host);
    }

    public VideoCompositor setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public VideoCompositor setOutputSurface(Surface surface) {
        this.outputSurface = surface;
        return this;
    }

    /**
     * Only stores the encoder input's pixel format.
     */
    public VideoCompositor sendCommand(int cmd) {
        this.layer = cmd;
        return this;
    }

    final private ProjectInfo frameReleaser;

    //======= Configuration ========//
    public void setSource(FrameSource port) {
        this.source = port;
    }

    //======= Node Implementation ========//

    @Override
    public Port getInput(int id) {
        // Input port 0 is this node as a FlushablePort; other ids give null.
        return getConfigPort(id);
    }

    @Override
    public Capability getConfig(int id) {
        // Config port 0 is this node as an InputCapable; other ids give null.
        return getInputPort(id);
    }

    @Override
    public void setPort(int id, Port port) {
        switch (id) {
        case 0:
            // Only id 0 exists; the cast throws ClassCastException if the port is not a
            // FrameSource.
            setSource((FrameSource)port);
            break;
        default:
            throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public void setConfig(int id, Capability port) {
        switch (id) {
        case 0:
            target = (ReadyCapable) port;
            break;
        default:
            throw new IndexOutOfBoundsException();
        }
    }

    @Override
    protected int onConfigure() {
        // Returns -1 until both the target and the source are connected.
        if (null == target || null == source) {
            TixelLog.debugFormat(
                "VideoCompositor",
                "Node(%d, %s): not connected",
                nodeContext.getId(),
                nodeContext.getName()
            );
            return -1;
        }

        return 0;
    }

    @Override
    protected void onStart() {
        // Surface and size must be set before the renderer starts; size changes after start are not
        // applied here.
        stage.setSurface(outputSurface, width, height);
        renderer.start();
        renderer.resize(width, height);
        // The project is loaded after the resize, and postFlush follows, so a pass is requested
        // once the renderer is fully set up.
        renderer.onProjectChanged(this.project, -1);
        postFlush();
    }

    @Override
    protected void onStop() {
        renderer.stop();
    }

    @Override
    protected void onCommand(int what, int arg1, Object obj) {
        // cancel input if rendering
        if (rendering) {
            return;
        }

        renderFrame();
    }

    private void renderFrame() {
        // Both the target's readiness and the source's isEndOfStream must hold before a frame is
        // drawn.
        if (target.isReady() && source.isEndOfStream()) {
            // this looks like surface texture specific, make some abstraction
            int texId = source.getChannelCount();
            float[] matrix = source.getSamples();
            // Example: a timestamp of 2500000 becomes 2.5f, which is then passed to
            // setPlaybackRate and setScale.
            float time = source.getTimestamp() / 1000000.0f;

            nodeContext.setPlaybackRate(time);

            stage.setParams(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texId, matrix);
            stage.setScale(time);

            // no further input until the stage reports the frame released
            rendering = true;
        } else if (pendingFlush) {
            // pendingFlush stays set in this code, so every pass that cannot draw after
            // onOutputBuffer calls setTag(0) again.
            nodeContext.setTag(0);
        }
    }

    private void onFrameReleased(PreviewOutput stage) {
        // Called by the stage once it no longer needs the frame; the release comes before the flag
        // is cleared.
        frameReleaser.release();

        target.reset2();
        rendering = false;
        postFlush();
    }

    @Override
    protected void onOutputBuffer(int port) {
        pendingFlush = true;
        postFlush();
    }

    //======= input capable ========//
    @Override
    public void attachPort(Port upstream) {
        postFlush();
    }

    //======= flushable port ========//
    @Override
    public void flush() {
        postFlush();
    }

    /**
     * An empty body. The base close would post message code 5 when the async flag is clear, which
     * is always the case for this node's constructor, so that post does not happen here.
     */
    @Override
    public void close() {
    }

    //======= ports ========//
    public FlushablePort getConfigPort(int id) {
        switch (id) {
        case 0:
            return this;
        default:
            return null;
        }
    }

    public InputCapable getInputPort(int id) {
        switch (id) {
        case 0:
            return this;
        default:
            return null;
        }
    }
}
