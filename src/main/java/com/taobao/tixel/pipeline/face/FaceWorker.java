/*
 * Runs face detection for FrameProcessor on one HandlerThread. Public methods only post messages,
 * so the net, face info, callback, rotation and loader are touched only from handleMessage or
 * posted runnables on that thread, in posting order. The constructor posts CMD_INIT, which starts
 * the NetLoader; its success callback posts CMD_LOADED unless it has been cancelled. Frames handed
 * in before the net arrives, or after release, go through FaceInferenceUtil with no net and yield
 * FaceRigBuffer.EMPTY. CMD_RELEASE frees the net and face info and cancels a loader still in
 * flight.
 */
package com.taobao.tixel.pipeline.face;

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

import com.taobao.android.alinnkit.callback.NetCallback;
import com.taobao.android.alinnkit.entity.NativeFaceInfo;
import com.taobao.android.alinnkit.net.AliNNKitBaseNet;
import com.taobao.android.alinnkit.net.FaceDetectionNet;
import com.taobao.taopai.media.FrameSlot;
import com.taobao.taopai.tracking.ErrorReporter;
import com.taobao.taopai.stage.content.FaceRigBuffer;
import com.taobao.tixel.android.graphics.BitmapNative;
import com.taobao.tixel.android.graphics.ColorFormatMapper;
import com.taobao.tixel.function.ObjLongConsumer;
import com.taobao.tixel.log.TixelLog;
import com.taobao.tixel.pipeline.FrameProcessor;
import com.taobao.tixel.pipeline.FrameProcessorBase;

import java.nio.ByteBuffer;

public class FaceWorker extends FrameProcessorBase implements Handler.Callback
{
    /**
     * Bridges the model loader's callbacks to the worker thread. released is set by cancel on the
     * worker and read in dispatchNet on whatever thread calls onSucceeded. Both methods are
     * synchronized, so a net arriving after cancel is released here, and one posted just before
     * cancel is caught by isReleased in onNetLoaded.
     */
    private class NetLoader implements NetCallback
    {
        private final Context context;
        private final FaceDetectionNet.FaceCreateConfig config;
        private final String modelName;
        @GuardedBy("{this}")
        private boolean released;

        public NetLoader(Context context, FrameProcessor.ProcessorOptions options)
        {
            super();
            this.context = context;
            this.modelName = options.modelName;
            this.config = new FaceDetectionNet.FaceCreateConfig();
            // Any mode other than MODE_VIDEO, including an unset 0, selects image detection.
            this.config.mode = options.mode != MODE_VIDEO ? FaceDetectionNet.FaceDetectMode.MOBILE_DETECT_MODE_IMAGE : FaceDetectionNet.FaceDetectMode.MOBILE_DETECT_MODE_VIDEO;
        }

        public void prepare()
        {
            FaceDetectionNet.prepareFaceNet(this.context, this.config, this.modelName, this);
        }

        public synchronized void cancel()
        {
            this.released = true;
        }

        public synchronized void dispatchNet(FaceDetectionNet net)
        {
            if (this.released) {
                net.release();
            }
            else {
                FaceWorker.this.handler.obtainMessage(CMD_LOADED, net)
                                       .sendToTarget();
            }
        }

        @Override
        public void onProgressUpdate(int progress)
        {
        }

        @Override
        public void onSucceeded(AliNNKitBaseNet net)
        {
            this.dispatchNet((FaceDetectionNet) net);
        }

        @Override
        public void onFailed(Throwable throwable)
        {
            // Load failures go straight to the reporter, outside reportError's once-only rule. No
            // net is ever posted after a failure, so detection keeps returning EMPTY.
            errorHandler.reportException(throwable);
        }
    }

    private static final String TAG = "FaceWorker";

    private static final int CMD_INIT = 0;
    private static final int CMD_PROCESS_FRAME = 1;
    private static final int CMD_LOADED = 2;
    private static final int CMD_CALLBACK = 3;
    private static final int CMD_ROTATE = 4;
    private static final int CMD_RELEASE = 5;

    private final Handler handler;
    private boolean trackFaces;
    private int rotation;

    private FaceDetectionNet faceNet;
    private NativeFaceInfo faceInfo;

    /**
     * Set after the first reported detection error, so later errors are only logged.
     */
    private boolean errorReported;
    private final ErrorReporter errorHandler;

    private ObjLongConsumer<FaceRigBuffer> callback;
    private final TimingListener timingListener;
    private NetLoader netLoader;

    public FaceWorker(@NonNull ProcessorOptions options, @NonNull Context context,
            @NonNull HandlerThread thread, @NonNull ErrorReporter errorHandler,
            @Nullable TimingListener timingListener)
    {
        super(options);
        this.timingListener = timingListener;
        this.errorHandler = errorHandler;

        this.trackFaces = options.trackFaces;
        // The handler is bound to the given thread's looper, where every message and posted
        // runnable of this worker runs.
        this.handler = new Handler(thread.getLooper(), this);
        this.netLoader = new NetLoader(context, options);
        this.handler.obtainMessage(CMD_INIT)
                    .sendToTarget();
    }

    @Override
    public void setCallback(ObjLongConsumer<FaceRigBuffer> callback)
    {
        this.handler.obtainMessage(CMD_CALLBACK, callback)
                    .sendToTarget();
    }

    @Override
    public void setRotation(int rotation)
    {
        // The rotation travels in arg1 and applies to frames queued after this message.
        this.handler.obtainMessage(CMD_ROTATE, rotation, 0)
                    .sendToTarget();
    }

    @Override
    public void release()
    {
        this.handler.sendEmptyMessage(CMD_RELEASE);
    }

    private void loadNet()
    {
        this.netLoader.prepare();
    }

    private void onNetLoaded(FaceDetectionNet net)
    {
        // After release, both faceNet and netLoader are null. A net posted before cancel took
        // effect lands here and is freed instead of kept.
        if (this.isReleased()) {
            net.release();
            return;
        }

        this.faceNet = net;
        // faceInfo exists only when tracking was requested. When it is set, detect passes it to
        // the net, and buildResult returns a count-only buffer.
        if (this.trackFaces) {
            this.faceInfo = new NativeFaceInfo();
        }
        try {
            // A failure to set the threshold is only logged, and the net is kept.
            net.setSmoothThreshold(0.2f);
        } catch (Throwable ex) {
            TixelLog.errorWithThrowable(TAG, "unable to set smooth threshold", ex);
        }
    }

    @Override
    public long process(FrameSlot<?> frame, @Nullable ObjLongConsumer<FaceRigBuffer> callback)
    {
        // this is mainly a lightweight consumer
        final long timestamp = frame.getTimestamp();
        // A null callback defers to the one stored by setCallback, read when the message runs. A
        // given callback is captured in a runnable, which the Handler runs directly without going
        // through handleMessage. The frame's timestamp is returned at once, before detection.
        if (null == callback) {
            this.handler.obtainMessage(CMD_PROCESS_FRAME, frame)
                        .sendToTarget();
        }
        else {
            this.handler.post(() -> { this.runOnWorker(frame, callback); });
        }
        return timestamp;
    }

    private void runOnWorker(FrameSlot frame, ObjLongConsumer callback)
    {
        this.processAndDeliver(frame, callback);
    }

    private void storeRotation(int rotation)
    {
        this.rotation = rotation;
    }

    /**
     * Without a callback, the frame is released without detection. Any Throwable from detection is
     * logged, reported once and replaced by EMPTY, so the callback still gets a result for the
     * frame. The timing listener brackets detection only, not delivery.
     */
    private void processAndDeliver(FrameSlot<?> frame, ObjLongConsumer<FaceRigBuffer> callback)
    {
        final long timestamp = frame.getTimestamp();
        if (null != callback) {
            notifyStart(timestamp);

            FaceRigBuffer faces;
            try {
                faces = this.detectFaces(frame);
            } catch (Throwable ex) {
                faces = FaceRigBuffer.EMPTY;
                reportError(ex);
            }

            notifyEnd(timestamp);
            callback.accept(faces, timestamp);
        }
        frame.release();
    }

    private FaceRigBuffer detectFaces(FrameSlot<?> frame) throws Exception
    {
        // An Image must be YUV_420_888, and only its first plane is used. A Bitmap must be
        // ARGB_8888 and is locked for native access. Any other object is cast to ByteBuffer and
        // treated as NV21; if the cast fails, the ClassCastException becomes EMPTY in
        // processAndDeliver. In every case the row stride, not the width, goes to detect as the
        // source width, and orientation comes from frame.getWidth().
        final Object object = frame.get();

        int srcFormat;
        int srcHeight;
        int orientation = frame.getWidth();

        ByteBuffer imageBuffer;
        int imageRowStride;

        Bitmap bitmap = null;

        if (object instanceof Image) {
            final Image image = (Image)object;
            final int format = image.getFormat();
            if (ImageFormat.YUV_420_888 != format) {
                throw new IllegalArgumentException("unsupported image format: " + format);
            }

            srcFormat = format;
            Image.Plane[] planes = image.getPlanes();
            imageBuffer = planes[0].getBuffer();
            imageRowStride = planes[0].getRowStride();

            srcHeight = image.getHeight();
        }
        else if (object instanceof Bitmap) {
            bitmap = (Bitmap) object;
            final Bitmap.Config format = bitmap.getConfig();
            if (Bitmap.Config.ARGB_8888 != format) {
                throw new IllegalArgumentException("unsupported bitmap format: " + format);
            }

            {
                int[] resMatrix = new int[5];
                imageBuffer = BitmapNative.lockPixels(bitmap, resMatrix);
                srcFormat = BitmapNative.getFormat(resMatrix);
                // The byte stride is divided by the value mapFormat returns for the locked format,
                // giving a width in pixels; for example, 2880 / 4 = 720.
                imageRowStride = BitmapNative.getRowStride(resMatrix) / ColorFormatMapper.mapFormat(srcFormat);

                srcHeight = BitmapNative.getHeight(resMatrix);
            }

            orientation = frame.getWidth();
        }
        else {
            // YUVBuffer
            srcFormat = ImageFormat.NV21;

            imageBuffer = (ByteBuffer) object;
            // For a raw buffer, the width and height come from the frame's getHeight() and
            // getDepth().
            imageRowStride = frame.getHeight();
            srcHeight = frame.getDepth();
        }

        try {
            return FaceInferenceUtil.detect(this.faceNet, imageBuffer, srcFormat, imageRowStride, srcHeight, orientation, this.rotation, this.faceInfo);
        }
        finally {
            if (null != bitmap) {
                BitmapNative.unlockPixels(bitmap);
            }
        }
    }

    /**
     * Each field is nulled after it is freed, so a repeated CMD_RELEASE does nothing. Clearing
     * callback makes later CMD_PROCESS_FRAME frames skip detection and only be released. Frames
     * posted with their own callback still run against a null net and get EMPTY.
     */
    private void releaseResources()
    {
        if (null != this.faceNet) {
            this.faceNet.release();
            this.faceNet = null;
        }
        if (null != this.faceInfo) {
            this.faceInfo.release();
            this.faceInfo = null;
        }

        if (null != this.netLoader) {
            this.netLoader.cancel();
            this.netLoader = null;
        }

        this.callback = null;
    }

    /**
     * Before the net loads, the loader is still set, and after it loads, faceNet is set, so this
     * is true only after releaseResources has run.
     */
    private boolean isReleased()
    {
        return (this.faceNet == null) && (this.netLoader == null);
    }

    private void notifyStart(long timestamp)
    {
        if (null != this.timingListener) {
            this.timingListener.onStart(timestamp);
        }
    }

    private void notifyEnd(long timestamp)
    {
        if (null != this.timingListener) {
            this.timingListener.onEnd(timestamp);
        }
    }

    // report critical error
    private void reportError(Throwable ex)
    {
        TixelLog.errorWithThrowable(TAG, "", ex);
        if (!this.errorReported) {
            this.errorHandler.reportException(ex);
            this.errorReported = true;
        }
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        // Unknown codes are ignored; returning true marks every message as handled.
        switch (msg.what) {
        case CMD_INIT:
            loadNet();
            break;
        case CMD_PROCESS_FRAME:
            processAndDeliver((FrameSlot)msg.obj, this.callback);
            break;
        case CMD_LOADED:
            onNetLoaded((FaceDetectionNet)msg.obj);
            break;
        case CMD_CALLBACK:
            this.callback = (ObjLongConsumer)msg.obj;
            break;
        case CMD_ROTATE:
            storeRotation(msg.arg1);
            break;
        case CMD_RELEASE:
            releaseResources();
            break;
        }
        return true;
    }
}
