/*
 * Feeds camera preview frames to a face vision worker and gives its results to the render host,
 * matching each frame the host renders to a preview image at or after the time that frame asks
 * for. Preview frames and timestamp requests are both posted to visionExecutor, where the images
 * list and requestTimestamp are read and written. A pending request and a buffered image meet in
 * doRequest, which passes the image to the worker. Worker results are moved onto the host command
 * queue, stored in the shared DataHost, and wake the host if a frame is waiting; onFrameEnter
 * empties that data before each new request.
 */
package com.taobao.taopai.stage;

import android.media.Image;
import android.support.annotation.NonNull;

import com.taobao.device.camera.media.ImageDescription;
import com.taobao.device.camera.media.TimedImage;
import com.taobao.device.utils.AtomicRefCounted;
import com.taobao.taopai.stage.content.ResourceView;
import com.taobao.tixel.api.android.camera.PreviewReceiver;
import com.taobao.tixel.api.stage.VisionExtension;
import com.taobao.tixel.logging.Log;
import com.taobao.tixel.vision.VisionWorker;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.concurrent.Executor;

public class DefaultVisionExtension
    extends AbstractExtension
    implements
        VisionExtension, PreviewReceiver, Closeable
{
    private static final String TAG = "VisionXT";

    private ExtensionHost host;

    private final Executor visionExecutor;

    private final DataHost visionData = new DataHost();

    private final ArrayList<TimedImage<?>> images = new ArrayList<>();

    private VisionWorker faceWorker;

    /**
     * Long.MAX_VALUE marks that no frame has asked for data, and doRequest returns early while it
     * holds.
     */
    private long requestTimestamp = Long.MAX_VALUE;

    public DefaultVisionExtension(
        @NonNull ExtensionHost host,
        @NonNull VisionWorker faceWorker,
        @NonNull Executor visionExecutor)
    {
        this.host = host;
        this.faceWorker = faceWorker;
        this.visionExecutor = visionExecutor;
        if (faceWorker != null) {
            // Results from the worker go to updateFaceInfo, which moves them onto the host command
            // queue before visionData is touched.
            faceWorker.setDefaultCallback((data, timestamp) -> DefaultVisionExtension.this.updateFaceInfo(data, timestamp));
        }
    }

    @Override
    public PreviewReceiver getBufferConsumer() {
        return this;
    }

    @Override
    public void setDeviceOrientation(int orientation)
    {
        if (faceWorker != null) {
            faceWorker.setDeviceOrientation(orientation);
        }
    }

    @Override
    protected void onCreate()
    {
        // The host reads vision data from this one DataHost for the extension's whole life;
        // doUpdateFaceData fills it and onFrameEnter empties it.
        host.setVisionData(visionData);
    }

    @Override
    protected void release() {
        if (faceWorker != null) {
            faceWorker.release();
        }
    }

    private void updateFaceInfo(ResourceView face_info, long timestamp)
    {
        host.getCommandQueue().enqueue(() -> doUpdateFaceData(face_info, timestamp));
    }

    private void doUpdateFaceData(ResourceView data, long timestamp)
    {
        visionData.set(data, timestamp);
        // Only a frame already waiting for data needs a progress notice; otherwise the data just
        // stays in visionData.
        if (host.hasPendingFrame()) {
            host.notifyProgress();
        }
    }

    @Override
    public void onPreviewConfigure(ImageDescription imageDescription) {
    }

    @Override
    public void onPreviewFrame(TimedImage<?> image) {
        visionExecutor.execute(() -> doReceiveFrame(image));
    }

    @Override
    protected void onFrameEnter()
    {
        visionData.doClear();
        // The time is read on the frame-entry path and captured by value, so the executor task
        // uses this frame's time even if the host moves on.
        final long requestTimestamp = host.getScheduleInTimestamp();
        visionExecutor.execute(() -> doRequestDataForTime(requestTimestamp));
    }

    @Override
    protected void onFrameExit() {
    }

    private void doReceiveFrame(TimedImage<?> image)
    {
        // Only the newest preview image is kept, and any earlier image not yet consumed is
        // released before it is added.
        doClear();
        images.add(image);
        doRequest();
    }

    private void doRequest() {
        if (Long.MAX_VALUE == requestTimestamp) {
            return;
        }

        if (images.isEmpty()) {
            return;
        }

        final TimedImage<?> wrapped = images.get(0);
        // Timestamps are compared only for android.media.Image payloads; other payload types go to
        // the worker without a time check.
        if (wrapped.get() instanceof Image)
        {
            long received = getTimestamp(wrapped);

            // Example: for a request at 1000, an image stamped 990 is released and the request
            // stays open for a later frame, while an image at 1010 is still used and only logged
            // as missed.
            if (received < requestTimestamp) {
                doClear();
                Log.fw(TAG, "waiting for frame %d < %d", received, requestTimestamp);
                return;
            }
            else if (received > requestTimestamp) {
                Log.fw(TAG, "missed frame %d > %d", received, requestTimestamp);
            }
        }

        // the worker takes over the image, so it is not released here
        doClearRequest();
        images.clear();
        faceWorker.enqueueImage(wrapped);
    }

    private long getTimestamp(TimedImage<?> wrapped) {
        final Image image = (Image)wrapped.get();
        try {
            return image.getTimestamp();
        }
        catch (IllegalStateException ex) {
            // only when the image is already closed
            Log.e(TAG, "getTimestamp " + ex.getMessage());
            // With a positive requested time, zero makes doRequest discard a closed image as too
            // old.
            return 0;
        }
    }

    private void doClearRequest() {
        requestTimestamp = Long.MAX_VALUE;
    }

    private void doClear() {
        for (final AtomicRefCounted<?> wrapped : images) {
            wrapped.release();
        }
        images.clear();
    }

    private void doRequestDataForTime(long timestamp)
    {
        // A new request overwrites any earlier one that was not met, then is tried at once against
        // a buffered image.
        requestTimestamp = timestamp;
        doRequest();
    }

    @Override
    public void close() {
    }
}
