/*
 * Feeds a still bitmap into the host's rendering pipeline as the source image, and optionally into
 * a vision worker. setBitmap copies the crop values at call time, then queues the work on the
 * host's command queue. There, doSetImage works out the output size and orientation matrix, and
 * doSendImage draws the bitmap into the SurfaceTexture of a SurfaceTextureImageHost. onCreate
 * creates and registers that image host and resends a bitmap set earlier; onDestroy unregisters
 * and releases it. Vision results are posted back to the queue and kept only if their sequence is
 * the latest.
 */
package com.taobao.taopai.stage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Surface;

import com.taobao.device.camera.media.TimedImage;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.stage.content.ResourceView;
import com.taobao.tixel.graphics.OrientationSupport;
import com.taobao.tixel.logging.Log;
import com.taobao.tixel.vision.VisionWorker;

public final class BitmapExtension extends AbstractExtension implements OnReadyStateChangedCallback {

    private final ExtensionHost host;

    private final VisionWorker visionWorker;

    private final DataHost visionData;

    // Image source.

    private SurfaceTextureImageHost image;

    // The bitmap we are currently displaying.

    private Bitmap bitmap;

    private int width;

    private int height;

    /**
     * An orientation code from 1 to 8 that setMatrix turns into a transform. Code 1 and unknown
     * codes leave the bitmap untransformed.
     */
    private int orientation = 0;

    private final Rect cropRect = new Rect();

    private final Matrix transform = new Matrix();

    /**
     * Used as the output timestamp of every frame this extension schedules.
     */
    private float renderTimestamp = 0;

    /**
     * Incremented once per bitmap set and passed as the TimedImage timestamp sent to the vision
     * worker.
     */
    private long sequence = 0;

    public BitmapExtension(@NonNull ExtensionHost host, @Nullable VisionWorker worker) {
        this.host = host;
        this.visionWorker = worker;
        this.visionData = new DataHost();
    }

    @Override
    protected void onCreate() {
        final DefaultCommandQueue commandQueue = host.getCommandQueue();

        this.image = new SurfaceTextureImageHost(commandQueue, this);
        host.setSourceImage(this.image);
        if (null != visionWorker) {
            host.setVisionData(visionData);
        }
        doSendImage();
    }

    @Override
    protected void onDestroy() {
        host.setSourceImage(null);
        if (null != image) {
            image.release();
            image = null;
        }
    }

    @Override
    protected void onFrameExit() {
        final SurfaceTextureImageHost image = this.image;
        if (null != image) {
            if (image.isDirty()) {
                image.doClear();
                scheduleFrame();
            }
        }
    }

    @Override
    protected void release() {
        if (null != visionWorker) {
            visionWorker.release();
        }
    }

    public void setBitmap(Bitmap bitmap, @Nullable Rect rect) {
        // Orientation 1 means no rotation or mirroring.
        setBitmap(bitmap, 1, rect);
    }

    public void setBitmap(Bitmap bitmap, int orientation, @Nullable Rect rect) {
        setBitmap(bitmap, orientation, rect, 0);
    }

    public void setBitmap(final Bitmap bitmap, final int orientation, final @Nullable Rect rect, float renderTimestamp) {
        this.renderTimestamp = renderTimestamp;

        // Capture the crop values synchronously, before the work is queued.

        final int a1;
        final int a2;
        final int a3;
        final int a4;

        // A null rect becomes all zeros. doSetImage then treats it as no crop, because its width
        // and height are 0.
        if (null != rect) {
            a1 = rect.left;
            a2 = rect.top;
            a3 = rect.right;
            a4 = rect.bottom;
        }
        else {
            a1 = 0;
            a2 = 0;
            a3 = 0;
            a4 = 0;
        }

        // The bitmap is captured by reference. If it is recycled before the task runs,
        // doSendImage's isRecycled check skips drawing it.
        host.getCommandQueue().enqueue(() -> doSetImage(bitmap, orientation, a1, a2, a3, a4));
    }

    private void doSetImage(Bitmap bitmap, int orientation, int left, int top, int right, int bottom) {
        ++sequence;

        this.bitmap = bitmap;
        this.orientation = orientation;
        this.cropRect.set(left, top, right, bottom);

        final int w = bitmap.getWidth();
        final int h = bitmap.getHeight();

        // Picks the output size. A valid crop wins regardless of orientation, e.g. crop
        // (0,0,100,50) gives 100x50. Otherwise, for an orientation that swaps axes, a 1920x1080
        // bitmap gives 1080x1920.
        if (cropRect.width() > 0 && cropRect.height() > 0) {
            width = cropRect.width();
            height = cropRect.height();
        }
        else if (OrientationSupport.shouldSwapWidthAndHeight(orientation)) {
            width = h;
            height = w;
        }
        else {
            width = w;
            height = h;
        }

        setMatrix(transform, orientation, cropRect, w, h);

        doSendImage();
    }

    private void doSendImage() {
        // image is null before onCreate and after onDestroy. onCreate calls this method again, so
        // a bitmap set earlier is drawn once the host exists.
        if (null == image) {
            return;
        }

        if (null == bitmap) {
            return;
        }

        if (bitmap.isRecycled()) {
            return;
        }

        // Clear the current image and vision data before sending the new bitmap.

        image.doClear();
        // Clearing both holders means old vision data is never paired with the new image.
        visionData.doClear();

        if (null != visionWorker) {
            // Wraps the bitmap with an empty callback, tagged with this bitmap's sequence and
            // orientation.
            final TimedImage timedImage = new TimedImage<>(bitmap, (img, ts) -> {});

            timedImage.setTimestamp(sequence);
            timedImage.setOrientation(orientation);

            final long seq = visionWorker.enqueueImage(
                    timedImage,
                    this::onVisionResult
            );
            // Records the worker's sequence, so doVisionResult can drop results for images that
            // have since been replaced.
            visionData.setSequence(seq);
        }

        final SurfaceTexture surfaceTexture = image.getSurfaceTexture();

        // Sizes the buffer to the computed output, so a rotated or cropped bitmap fills it
        // exactly.
        surfaceTexture.setDefaultBufferSize(width, height);

        // The Surface exists only for this one draw. It is released after the catch, so it is
        // freed even when locking or drawing throws.
        Surface surface = new Surface(surfaceTexture);
        try {
            Canvas canvas = surface.lockCanvas(null);
            try {
                canvas.drawBitmap(bitmap, transform, null);
                Log.i("BitmapExtension", "Bitmap render thread id = " + Thread.currentThread().getId());
            } finally {
                surface.unlockCanvasAndPost(canvas);
            }
        } catch (Exception e) {
            Log.e("BitmapExtension", "", e);
        }
        surface.release();
    }

    private void onVisionResult(ResourceView result, long sequence) {
        // The worker's result is moved onto the command queue, where the vision data and frame
        // state are handled.
        host.getCommandQueue().enqueue(() -> doVisionResult(result, sequence));
    }

    private void doVisionResult(ResourceView result, long sequence) {
        // Stale results are ignored. For example, a result for sequence 3 is dropped after a newer
        // bitmap has set the expected sequence to 4.
        if (sequence == visionData.getSequence()) {
            // TODO: Decrement ref.count of the currently held data.
            // TODO: Increment ref.count of the new result.
            visionData.set(result, sequence);
            host.notifyProgress();
        }
    }

    @Override
    public void onReadyStateChanged(Object owner) {
        if (null == image) {
            return;
        }

        // Once the image is ready, the host is woken if a frame is already pending; otherwise a
        // new frame is requested.
        if (image.isReady()) {
            if (host.hasPendingFrame()) {
                host.notifyProgress();
            } else {
                scheduleFrame();
            }
        }
    }

    private void scheduleFrame() {
        final ScheduleData data = new ScheduleData();
        data.outTimestamp = renderTimestamp;
        host.scheduleFrame(data);
    }

    private static void setMatrix(Matrix matrix, int orientation, Rect cropRect, int imageWidth, int imageHeight) {
        final float halfImageWidth = imageWidth / 2.0f;
        final float halfImageHeight = imageHeight / 2.0f;
        matrix.reset();
        switch (orientation) {
            case 1:
                break;
            case 2:
                // Mirrors horizontally about the vertical centre line x = width/2.
                matrix.postScale(-1, 1, halfImageWidth, 0);
                break;
            case 3:
                matrix.postRotate(180, halfImageWidth, halfImageHeight);
                break;
            case 4:
                matrix.postScale(1, -1, 0, halfImageHeight);
                break;
            case 5:
                // The cases that swap axes move the image centre to the origin, rotate (and mirror
                // for 5 and 7), then shift by (halfHeight, halfWidth) into an h-by-w canvas. In
                // case 6 with w=400 and h=200, the corner (0,0) moves to (-200,-100), rotates to
                // (100,-200), then lands at (200,0), the top-right corner.
                matrix.postTranslate(-halfImageWidth, -halfImageHeight);
                matrix.postRotate(270);
                matrix.postScale(1, -1);
                matrix.postTranslate(halfImageHeight, halfImageWidth);
                break;
            case 6:
                matrix.postTranslate(-halfImageWidth, -halfImageHeight);
                matrix.postRotate(90);
                matrix.postTranslate(halfImageHeight, halfImageWidth);
                break;
            case 7:
                matrix.postTranslate(-halfImageWidth, -halfImageHeight);
                matrix.postRotate(90);
                matrix.postScale(1, -1);
                matrix.postTranslate(halfImageHeight, halfImageWidth);
                break;
            case 8:
                matrix.postTranslate(-halfImageWidth, -halfImageHeight);
                matrix.postRotate(270);
                matrix.postTranslate(halfImageHeight, halfImageWidth);
                break;
            default:
                break;
        }
        // Applied after orientation, so the crop rect is in oriented coordinates. For example,
        // left 50 and top 20 shift the content by (-50,-20), so the crop's corner sits at the
        // buffer origin.
        if (cropRect.width() > 0 && cropRect.height() > 0) {
            matrix.postTranslate(-cropRect.left, -cropRect.top);
        }
    }
}
