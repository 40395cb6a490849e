/*
 * Runs face detection on a supplied HandlerThread. Public methods only post messages or runnables
 * to the handler, so net, loader, callback and orientation are read and written only on that
 * thread. The constructor posts message 0, which starts NetLoader. The loaded net arrives later
 * through onSucceeded as message 2, and until then detections yield zero-face results. Each image
 * goes through doDetectFace, which extracts its buffer, calls FaceDetectionSupport.forward,
 * reports timing to the optional statistics callback and releases the image. release posts message
 * 5, which frees the net and native info and cancels a pending load.
 */
package com.taobao.tixel.vision.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.media.Image;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.GuardedBy;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.android.alinnkit.entity.NativeFaceInfo;
import com.taobao.android.alinnkit.intf.NetPreparedListener;
import com.taobao.android.alinnkit.net.FaceDetectionNet;
import com.taobao.device.camera.media.TimedImage;
import com.taobao.taopai.stage.content.ResourceView;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.tixel.android.graphics.BitmapNative;
import com.taobao.tixel.android.graphics.PixelFormatSupport;
import com.taobao.tixel.function.ObjLongConsumer;
import com.taobao.tixel.logging.Log;
import com.taobao.tixel.vision.AbstractVisionWorker;
import com.taobao.tixel.vision.VisionWorker;

import java.nio.ByteBuffer;

public class DefaultFaceDetectionWorker extends AbstractVisionWorker implements Handler.Callback
{
    /**
     * When true, a NativeFaceInfo is created once the net arrives, and results then carry only the
     * face count.
     */
    private final boolean needNativeInfo;
    
    /**
     * Set to null only by doClose; together with a null net this marks the worker closed.
     */
    private NetLoader loader;

    private FaceDetectionNet net;

    private NativeFaceInfo nativeFaceInfo;

    private final AbstractVisionWorker.StatisticsCallback statistics;

    private final Tracker tracker;

    private final Handler handler;

    private int deviceOrientation;

    /**
     * Ensures only the first detection error is sent to the tracker; later ones are only logged.
     */
    private boolean hasError;

    /**
     * Used for images enqueued without their own callback; when null, those images are released
     * without detection.
     */
    private ObjLongConsumer<ResourceView> defaultCallback;

    private class NetLoader implements NetPreparedListener<FaceDetectionNet> {
        private final Context context;

        private final String authCode;

        private final FaceDetectionNet.FaceCreateConfig createConfig;

        /**
         * Written on the handler thread by cancel and read in onSucceeded on the library's
         * callback thread, so both methods are synchronized.
         */
        @GuardedBy("{this}")
        private boolean cancelled;

        public NetLoader(Context context, VisionWorker.CreateInfo info) {
            this.context = context;
            this.authCode = info.secret;
            this.createConfig = new FaceDetectionNet.FaceCreateConfig();
            // Any mode other than MODE_VIDEO, including an unset 0, selects image mode.
            this.createConfig.mode = info.mode == VisionWorker.MODE_VIDEO
                    ? FaceDetectionNet.FaceDetectMode.MOBILE_DETECT_MODE_VIDEO
                    : FaceDetectionNet.FaceDetectMode.MOBILE_DETECT_MODE_IMAGE;
        }

        public void start() {
            FaceDetectionNet.prepareFaceNet(this.context, this.createConfig, this.authCode, this);
        }

        public synchronized void cancel() {
            this.cancelled = true;
        }

        @Override
        public synchronized void onSucceeded(FaceDetectionNet net) {
            // After release has cancelled the loader, the worker will never take this net, so it
            // is freed here.
            if (this.cancelled) {
                net.release();
            } else {
                // Hands the net to the handler thread as message 2. A release message may already
                // be queued ahead of it, which is why doReceiveFaceDetectionNet checks isClosed
                // again.
                DefaultFaceDetectionWorker.this.handler.obtainMessage(2, net).sendToTarget();
            }
        }

        @Override
        public void onFailed(Throwable cause) {
            // Failure is only reported. net stays null, so later detections produce zero-face
            // results.
            DefaultFaceDetectionWorker.this.tracker.sendError(cause);
        }

        @Override
        public void onProgressUpdate(int i) {
        }
    }

    public DefaultFaceDetectionWorker(
            @NonNull VisionWorker.CreateInfo createInfo,
            @NonNull Context context,
            @NonNull HandlerThread thread,
            @NonNull Tracker tracker,
            @Nullable AbstractVisionWorker.StatisticsCallback statistics)
    {
        super(createInfo);

        this.statistics = statistics;
        this.tracker = tracker;
        this.needNativeInfo = createInfo.needNativeInfo;

        this.handler = new Handler(thread.getLooper(), this);
        loader = new NetLoader(context, createInfo);
        // Loading starts on the handler thread, not on the caller's.
        handler.obtainMessage(0).sendToTarget();
    }

    @Override
    public void setDefaultCallback(ObjLongConsumer<ResourceView> detectFinishedCallback)
    {
        // Routed through the handler so the field is only written on the worker thread. Images
        // queued before this message are handled before it and see the previous callback.
        handler.obtainMessage(3, detectFinishedCallback).sendToTarget();
    }

    @Override
    public void setDeviceOrientation(int deviceOrientation)
    {
        handler.obtainMessage(4, deviceOrientation, 0).sendToTarget();
    }

    @Override
    public void release()
    {
        // Returns before anything is freed; work already queued runs first.
        handler.sendEmptyMessage(5);
    }

    private void doInitialize()
    {
        loader.start();
    }

    private void doReceiveFaceDetectionNet(FaceDetectionNet net)
    {
        // Release ran while loading, so the net is discarded instead of kept.
        if (isClosed()) {
            net.release();
        } else {
            this.net = net;

            if (needNativeInfo) {
                nativeFaceInfo = new NativeFaceInfo();
            }

            try {
                // A failure here is logged and does not reject the net.
                net.setSmoothThreshold(0.2f);
            } catch (Throwable unused) {
                Log.e("FaceWorker", "unable to set smooth threshold", unused);
            }
        }
    }

    /**
     * @return the timestamp of the enqueued image
     */
    @Override
    public long enqueueImage(TimedImage<?> image, ObjLongConsumer<ResourceView> detectFinishedCallback)
    {
        long timestamp = image.getTimestamp();
        // With a null callback, message 1 reads defaultCallback when it is processed. Otherwise
        // the runnable captures this callback. The returned timestamp matches the one later passed
        // to the callback.
        if (null == detectFinishedCallback) {
            handler.obtainMessage(1, image).sendToTarget();
        } else {
            handler.post(()->doDetectFace(image, detectFinishedCallback));
        }
        return timestamp;
    }

    private void doSetOrientation(int deviceOrientation)
    {
        this.deviceOrientation = deviceOrientation;
    }

    private void doDetectFace(TimedImage<?> image, ObjLongConsumer<ResourceView> detectFinishedCallback)
    {
        long timestamp = image.getTimestamp();

        // Without a callback no detection runs, but the image is still released.
        if (null != detectFinishedCallback) {
            ResourceView detected;
            emitDetectBegin(timestamp);

            try {
                detected = doGuardedDetect(image);
            } catch (Throwable ex) {
                // Errors become an EMPTY result, so the callback runs for every image that has
                // one.
                detected = ResourceView.EMPTY;
                emitError(ex);
            }
            emitDetectEnd(timestamp);

            detectFinishedCallback.accept(detected, timestamp);
        }

        image.release();
    }

    private ResourceView doGuardedDetect(TimedImage<?> image)
            throws Exception
    {
        Object object = image.get();
        int height;
        int stride;
        int pixelFormat;
        int orientation = image.getOrientation();
        @Nullable
        Bitmap bitmap;
        ByteBuffer input;

        bitmap = null;

        // There are three input kinds. A YUV_420_888 Image passes its first plane. An ARGB_8888
        // Bitmap is pixel-locked. Anything else is cast to a ByteBuffer read as NV21, with row
        // stride equal to the image width.
        if (object instanceof Image) {
            Image srcImage = (Image) object;
            pixelFormat = srcImage.getFormat();
            if (ImageFormat.YUV_420_888 != pixelFormat) {
                throw new IllegalArgumentException("unsupported image format: " + pixelFormat);
            }

            // Only plane 0 (luma) is passed, matching forward's mapping of YUV_420_888 to the
            // Y-only format.
            Image.Plane plane = srcImage.getPlanes()[0];
            input = plane.getBuffer();
            stride = plane.getRowStride();
            height = srcImage.getHeight();
        } else if (object instanceof Bitmap) {
            bitmap = (Bitmap) object;
            Bitmap.Config config = bitmap.getConfig();
            if (Bitmap.Config.ARGB_8888 != config) {
                throw new IllegalArgumentException("unsupported bitmap format: " + config);
            }

            int[] rawInfo = new int[5];
            input = BitmapNative.lockPixels(bitmap, rawInfo);
            pixelFormat = BitmapNative.getFormat(rawInfo);
            int depth = PixelFormatSupport.getBytesPerPixel(pixelFormat);
            // Converts the byte stride to a pixel stride, e.g. 2880 bytes at 4 bytes per pixel
            // gives 720.
            stride = BitmapNative.getStride(rawInfo) / depth;
            height = BitmapNative.getHeight(rawInfo);
            orientation = image.getOrientation();
        } else {
            input = (ByteBuffer) object;
            stride = image.getWidth();
            height = image.getHeight();
            pixelFormat = ImageFormat.NV21;
        }

        // The finally unlocks the bitmap even when forward throws.
        try {
            return FaceDetectionSupport.forward(net, input, pixelFormat, stride, height, orientation, deviceOrientation, nativeFaceInfo);
        } finally {
            if (null != bitmap) {
                BitmapNative.unlockPixels(bitmap);
            }
        }
    }

    private void doClose()
    {
        // After this both net and loader are null, so isClosed holds. With defaultCallback
        // cleared, later message-1 images are released without detection.
        if (null != net) {
            net.release();
            net = null;
        }

        if (nativeFaceInfo != null) {
            nativeFaceInfo.release();
            nativeFaceInfo = null;
        }

        if (null != loader) {
            loader.cancel();
            loader = null;
        }

        defaultCallback = null;
    }

    private boolean isClosed()
    {
        // loader is nulled only in doClose, so this is true only after release has been processed.
        return null == net && null == loader;
    }

    private void emitDetectBegin(long timestamp)
    {
        if (null != statistics) {
            statistics.onDetectBegin(timestamp);
        }
    }

    private void emitDetectEnd(long timestamp)
    {
        if (null != statistics) {
            statistics.onDetectEnd(timestamp);
        }
    }

    private void emitError(Throwable ex)
    {
        Log.e("FaceWorker", "", ex);

        if (!hasError) {
            tracker.sendError(ex);
            hasError = true;
        }
    }

    @Override
    public boolean handleMessage(Message message)
    {
        // Codes: 0 starts loading, 1 detects with the default callback, 2 receives the net, 3 sets
        // the default callback, 4 sets orientation, 5 closes. Unknown codes are ignored, and true
        // is returned so the Handler does no further handling.
        switch (message.what) {
        case 0:
            doInitialize();
            break;
        case 1:
            doDetectFace((TimedImage<?>) message.obj, defaultCallback);
            break;
        case 2:
            doReceiveFaceDetectionNet((FaceDetectionNet) message.obj);
            break;
        case 3:
            defaultCallback = (ObjLongConsumer<ResourceView>) message.obj;
            break;
        case 4:
            doSetOrientation(message.arg1);
            break;
        case 5:
            doClose();
            break;
        }
        return true;
    }
}
