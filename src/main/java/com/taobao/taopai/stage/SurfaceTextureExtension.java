/*
 * Feeds SurfaceTexture frames into the rendering host and schedules one render per frame. The
 * SurfaceTextureHolder is handed out as a SurfaceHolder to the producer. onCreate builds a
 * SurfaceTextureImageHost, attaches its SurfaceTexture to that holder and makes it the host's
 * source image; onDestroy undoes these steps. A ready frame is scheduled at once unless a frame is
 * still pending, in which case onFrameExit schedules it when the current one ends. Output
 * timestamps are seconds counted from startTimeNanos, which is rebased when a next-timestamp
 * request is waiting.
 */
package com.taobao.taopai.stage;

import android.view.SurfaceHolder;

import com.taobao.taopai.graphics.SurfaceTextureHolder;
import com.taobao.device.camera.media.ImageDescription;
import com.taobao.taopai.opengl.DefaultCommandQueue;

public class SurfaceTextureExtension extends AbstractExtension implements OnReadyStateChangedCallback {

    public static final long NO_TIMESTAMP = Long.MAX_VALUE;

    private final SurfaceTextureHolder surfaceTextureHolder;

    private SurfaceTextureImageHost image;

    /**
     * Starts at 0 rather than NO_TIMESTAMP, so the first scheduled frame rebases the output clock
     * to start at 0 seconds.
     */
    private long nextTimestampNanos = 0;

    private long startTimeNanos = 0;

    private int displayRotation;

    private final ScheduleData scheduleData = new ScheduleData();

    protected final ExtensionHost host;

    public SurfaceTextureExtension(ExtensionHost host) {
        this.host = host;

        // create
        surfaceTextureHolder = new SurfaceTextureHolder();
        // Rotation updates from the producer arrive here and are moved onto the command queue.
        surfaceTextureHolder.setImageDescriptorConsumer(this::setImageDescriptor);
    }

    /**
     * Does nothing before onCreate or after onDestroy, because no image exists then.
     */
    public void attach() {
        if (null != image) {
            surfaceTextureHolder.setSurfaceTexture(image.getSurfaceTexture());
        }
    }

    public SurfaceHolder getSurfaceHolder() {
        return surfaceTextureHolder;
    }

    public long getStartTimeNanos() {
        return startTimeNanos;
    }

    public void setNextTimestampNanos(long nanos) {
        final DefaultCommandQueue commandQueue = host.getCommandQueue();
        // Deferred to the command queue; the next scheduleFrame that runs afterwards maps its
        // frame to this time.
        commandQueue.enqueue(() -> doSetNextTimestampNanos(nanos));
    }

    private void doSetNextTimestampNanos(long nanos) {
        nextTimestampNanos = nanos;
    }

    private void setImageDescriptor(ImageDescription descriptor) {
        host.getCommandQueue().enqueue(() -> doSetDisplayRotation(descriptor.previewSurfaceRotation));
    }

    private void doSetDisplayRotation(int rotation) {
        displayRotation = rotation;
        if (null != image) {
            image.setDisplayRotation(displayRotation);
        }
    }

    @Override
    protected void onCreate() {
        // create image host and attach to host
        image = new SurfaceTextureImageHost(host.getCommandQueue(), this);
        // Applies any rotation that arrived before the image existed.
        image.setDisplayRotation(displayRotation);
        host.setSourceImage(image);
        // attach surfaceTextureHolder to host
        surfaceTextureHolder.setSurfaceTexture(image.getSurfaceTexture());
    }

    @Override
    protected void onDestroy() {
        // detach surface texture and image from host
        surfaceTextureHolder.setSurfaceTexture(null);
        host.setSourceImage(null);
        if (null != image) {
            image.release();
            image = null;
        }
    }

    @Override
    protected void onFrameExit() {
        // doClear either marks the image empty or latches a waiting frame. In the second case the
        // image stays ready and the next frame is scheduled right away.
        image.doClear();
        if (!image.isReady()) {
            return;
        }
        scheduleFrame();
    }

    @Override
    public void onReadyStateChanged(Object self) {
        if (!image.isReady()) {
            return;
        }

        // The pending check keeps at most one frame scheduled; a frame that arrives meanwhile is
        // picked up by onFrameExit.
        if (host.hasPendingFrame()) {
            // rendering in progress. ignore.
            // the new frame will trigger rendering at the end of current frame
            host.notifyProgress();
        } else {
            scheduleFrame();
        }
    }

    private void scheduleFrame() {
        final long timestamp = image.getTimestamp();

        if (NO_TIMESTAMP != nextTimestampNanos) {
            // Example: after setNextTimestampNanos(2_000_000_000), a frame at 10_000_000_000 ns
            // sets the start to 8_000_000_000. That frame maps to 2.0 s, and a frame at
            // 10_500_000_000 ns maps to 2.5 s.
            startTimeNanos = timestamp - nextTimestampNanos;
            nextTimestampNanos = NO_TIMESTAMP;
        }

        scheduleData.inTimestamp = timestamp;
        // Nanoseconds since startTimeNanos, converted to seconds as a float.
        scheduleData.outTimestamp = (float) (timestamp - startTimeNanos) / 1000000000;

        host.scheduleFrame(scheduleData);
    }
}
