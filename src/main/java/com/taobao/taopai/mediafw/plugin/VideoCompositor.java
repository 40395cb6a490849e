/*
 * Acts as a media graph node that renders each frame from an upstream surface texture through an
 * AbstractCompositor and writes it to an output surface. An ExporterExtension attached in the
 * constructor draws the frames. Size, surface and pixel format are set through the chained setters
 * before start, and doStart passes them to the compositor and exporter. Each progress request
 * tries to start one frame: it acquires the next sink image, hands its texture and timestamp to
 * the exporter, and marks a frame as active. The exporter's completion callback clears that mark
 * and requests progress again. End of stream is passed downstream only when no further frame can
 * be started.
 */
package com.taobao.taopai.mediafw.plugin;

import android.opengl.GLES11Ext;
import android.view.Surface;

import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.ProducerPort;
import com.taobao.taopai.mediafw.SimplePullPort;
import com.taobao.taopai.mediafw.SimplePushPort;
import com.taobao.taopai.mediafw.SurfaceImageConsumerPort;
import com.taobao.taopai.mediafw.SurfaceTextureSourcePort;
import com.taobao.taopai.mediafw.impl.AbstractGraphicsNode;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.stage.AbstractCompositor;
import com.taobao.taopai.stage.ExporterExtension;
import com.taobao.taopai.tracking.VideoExportStatisticsCollector;
import com.taobao.tixel.api.function.Function;
import com.taobao.tixel.logging.Log;
import com.taobao.tixel.nle.DefaultProject;

public class VideoCompositor extends AbstractGraphicsNode
        implements
        SimplePullPort,
        SimplePushPort
{
    private final AbstractCompositor compositor;
    private final ExporterExtension exporter;
    private final DefaultProject project;
    private final VideoExportStatisticsCollector stats;

    private SurfaceImageConsumerPort sourcePortLink;
    private SurfaceTextureSourcePort sinkPortLink;

    private int mVideoWidth;
    private int mVideoHeight;
    private Surface outputSurface;
    /**
     * Stays -1 unless setOutputPixelFormat is called, and doStart passes it to
     * setCanvasPixelFormat as is.
     */
    private int outputPixelFormat = -1;

    private boolean endOfStream;
    /**
     * True from scheduleFrame until the exporter's completion callback, which limits rendering to
     * one frame at a time.
     */
    private boolean frameActive;

    public VideoCompositor(
            MediaNodeHost host,
            DefaultCommandQueue disposalQueue,
            Function<DefaultCommandQueue, AbstractCompositor> compositorFactory,
            DefaultProject project,
            VideoExportStatisticsCollector stats,
            int shardMask
    )
    {
        super(host, disposalQueue);
        this.stats = stats;
        this.project = project;
        this.compositor = compositorFactory.apply(disposalQueue);
        this.exporter = this.compositor.addExtension(ExporterExtension::new);
        // Completion arrives through this callback, and it is the only place frameActive is
        // cleared.
        this.exporter.setOnFrameCompleteCallback(this::doFrameComplete);
        this.compositor.setShardMask(shardMask);
    }

    public VideoCompositor setVideoSize(int width, int height)
    {
        this.mVideoWidth = width;
        this.mVideoHeight = height;
        return this;
    }

    public VideoCompositor setOutputSurface(Surface surface)
    {
        this.outputSurface = surface;
        return this;
    }

    public VideoCompositor setOutputPixelFormat(int outputPixelFormat)
    {
        this.outputPixelFormat = outputPixelFormat;
        return this;
    }

    public void setSinkPortLink(SurfaceTextureSourcePort port)
    {
        this.sinkPortLink = port;
    }

    @Override
    public void setSinkPortLink(int index, ProducerPort port)
    {
        switch (index) {
            case 0:
                // Index 0 must be a SurfaceTextureSourcePort; any other port type fails the cast
                // with ClassCastException.
                setSinkPortLink((SurfaceTextureSourcePort) port);
                break;

            default:
                throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public void setSourcePortLink(int index, ConsumerPort link)
    {
        switch (index) {
            case 0:
                sourcePortLink = (SurfaceImageConsumerPort) link;
                break;

            default:
                throw new IndexOutOfBoundsException();
        }
    }

    @Override
    protected int onBeforeStart()
    {
        // Start is refused with -1 unless both links are set, and doStartFrame relies on both
        // being non-null.
        if (null == sourcePortLink || null == sinkPortLink) {
            Log.fd("VideoCompositor", "Node(%d, %s): not connected", host.getID(), host.getName());
            return -1;
        }

        return 0;
    }

    @Override
    protected void doStart()
    {
        // Surface, size and pixel format are applied before realize, and the video frame size is
        // set just after it.
        exporter.setOutputSurface(this.outputSurface, this.mVideoWidth, this.mVideoHeight);
        compositor.setCanvasPixelFormat(this.outputPixelFormat);

        compositor.realize();
        compositor.setVideoFrame(this.mVideoWidth, this.mVideoHeight);
        compositor.notifyContentChanged(this.project, -1);

        // Triggers the first frame attempt; later attempts follow frame completions and port
        // notifications.
        requestProgress();
    }

    @Override
    protected void doStop()
    {
        compositor.unrealize();
    }

    @Override
    protected void doProgress(int mask, int level, Object hint)
    {
        // Progress requests that arrive while a frame is rendering are dropped, because
        // doFrameComplete requests progress again itself.
        if (frameActive) {
            return;
        }

        doStartFrame();
    }

    private void doStartFrame()
    {
        // The second check runs only when the first succeeds, so no image is acquired unless the
        // consumer is ready. With end of stream set, every failed attempt notifies downstream, so
        // queued images still drain before end of stream is passed on.
        if (!sourcePortLink.onBeforeBeginRender() || !sinkPortLink.acquireNextImage()) {
            if (endOfStream) {
                host.notifySourcePortEndOfStream(0);
            }
            return;
        }

        sourcePortLink.onBeginRender();
        stats.onVideoRenderFrameBegin();

        int textureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
        int texture = sinkPortLink.getTexture();
        float[] transformMatrix = sinkPortLink.getTransformMatrix();

        long timestamp = sinkPortLink.getTimestamp();
        // Dividing by 1e6 turns 2,500,000 into 2.5, which is sent as progress and used as the
        // frame time.
        final float timestampSeconds = timestamp / 1e6f;
        host.sendProgress(timestampSeconds);

        exporter.setImage(textureTarget, texture, transformMatrix);
        exporter.scheduleFrame(timestampSeconds);
        frameActive = true;
    }

    private void doFrameComplete(ExporterExtension host)
    {
        stats.onVideoRenderFrameEnd();

        // The consumer is told rendering ended before frameActive is cleared and the next frame is
        // requested.
        sourcePortLink.onEndRender();
        frameActive = false;

        requestProgress();
    }

    @Override
    protected void doSinkPortLinkEndOfStream(int index)
    {
        // Only a flag is set here; doStartFrame passes end of stream on once no image can be
        // acquired.
        this.endOfStream = true;
        requestProgress();
    }

    @Override
    public void onSampleAvailable(ProducerPort port)
    {
        // Both an upstream sample arriving and a downstream request just trigger the same frame
        // attempt.
        requestProgress();
    }

    @Override
    public void requestSample()
    {
        requestProgress();
    }

    @Override
    public void close()
    {

    }

    @Override
    public SimplePullPort getSinkPort(int index)
    {
        // The node is its own single sink and source port, so only index 0 is valid and other
        // indices give null.
        if (0 == index) {
            return this;
        }
        return null;
    }

    @Override
    public SimplePushPort getSourcePort(int index)
    {
        if (0 == index) {
            return this;
        }
        return null;
    }

}
