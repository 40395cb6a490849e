/*
 * Captures frames as Bitmaps by pointing the host's render output at an ImageReader surface.
 * Setting the picture size resizes the host canvas on the command queue. Each capture, run on the
 * queue's handler, closes any previous output and reader, creates a reader of picWidth x
 * picHeight, wraps its surface as a render output and hands it to the host, where it stays until
 * the next capture or release. The reader's listener copies each image into a Bitmap and posts it
 * to the tracker and the Consumer callback.
 */
package com.taobao.taopai.stage;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.GraphicsDevice;
import com.taobao.taopai.opengl.RenderOutput;
import com.taobao.taopai.tracking.Trackers;
import com.taobao.tixel.android.graphics.BitmapNative;
import com.taobao.tixel.api.function.Consumer;
import com.taobao.tixel.logging.Log;

import java.nio.ByteBuffer;

public final
class BitmapOutputExtension2 extends AbstractExtension
{
    private final ExtensionHost host;

    protected final DefaultCommandQueue commandQueue;

    private ImageReader imageReader;
    private Consumer<Bitmap> captureCallback;

    //目标图片宽度
    private int picWidth;
    //目标图片高度
    private int picHeight;

    /**
     * Render output over the current reader's surface; closed and replaced on every capture.
     */
    private RenderOutput currentOutput;

    public
    BitmapOutputExtension2(ExtensionHost host)
    {
        this.host = host;
        this.commandQueue = host.getCommandQueue();
    }

    public
    void setDesiredPicSize(int picWidth, int picHeight)
    {
        this.commandQueue.enqueue(() -> doSetOutputSize(picWidth, picHeight));
    }

    private
    void doSetOutputSize(int picWidth, int picHeight)
    {
        this.picWidth = picWidth;
        this.picHeight = picHeight;
        host.setCanvasSize(picWidth, picHeight);
    }

    private String captureAction = null;
    /**
     * Capture start time, used only to log elapsed time when an image arrives.
     */
    private long mStartTime;
    public
    void capture(String action) {
        mStartTime = SystemClock.elapsedRealtime();
        captureAction = action;

        if (captureAction != null) {
            this.host.getTracker().sendActionBegin(captureAction);
        }

        commandQueue.getHandler().post(() -> doCapture());
    }

    public void capture(){
        // Without an argument, the capture is tracked under the fixed label photo_capture.
        capture("photo_capture");
    }

    @SuppressLint("WrongConstant")
    private
    void doCapture()
    {
        final Handler handler = commandQueue.getHandler();

        // Detach from the host before closing, so the host never keeps a closed output.
        if (currentOutput != null) {
            host.setRenderOutput(null, 0, 0);
            currentOutput.close();
            currentOutput = null;
        }

        if (imageReader != null) {
            imageReader.setOnImageAvailableListener(null, handler);
            imageReader.close();
            imageReader = null;
        }
        // Only two buffered images; the listener closes each one after copying it.
        imageReader = ImageReader.newInstance(picWidth, picHeight, PixelFormat.RGBA_8888, 2);
        imageReader.setOnImageAvailableListener(reader -> {
            Log.i("BitmapOutputExtension", "onImageAvailable 2 = " + (SystemClock.elapsedRealtime() - mStartTime));
            Image image = guardedAcquireNextImage(reader);
            if (null == image) {
                return;
            }

            int width = image.getWidth();
            int height = image.getHeight();

            Image.Plane[] planes = image.getPlanes();
            ByteBuffer buffer = planes[0].getBuffer();

            int pixelStride = planes[0].getPixelStride();
            int rowStride = planes[0].getRowStride();

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            BitmapNative.copyPixelsFromBufferByLine(bitmap, buffer, width, height, rowStride / pixelStride);

            // The listener runs on this same handler, so the posted result runs after the image is
            // closed.
            handler.post(() -> doCaptureResult(bitmap));

            buffer.clear();

            image.close();
        }, handler);

        GraphicsDevice device = commandQueue.getDevice();

        // If the surface cannot be wrapped, capture stops here: the reader exists but the host
        // gets no output, so no image or callback follows and the begin event gets no end.
        try {
            currentOutput = device.createWindowSurfaceRenderOutput(imageReader.getSurface());
        } catch (Exception e) {
            Log.e("BitmapOutputExtension", "surface maybe invalid", e);
            return;
        }
        host.setRenderOutput(currentOutput, picWidth, picHeight);
    }

    @Override
    public
    void release()
    {
        // Runs on the caller's thread, unlike capture setup; the host is detached before the
        // output and reader are closed.
        host.setRenderOutput(null,0,0);

        if (currentOutput != null) {
            currentOutput.close();
            currentOutput = null;
        }

        if (imageReader != null) {
            imageReader.setOnImageAvailableListener(null, commandQueue.getHandler());
            imageReader.close();
            imageReader = null;
        }
    }

    public
    void setCaptureCallback(Consumer<Bitmap> cb)
    {
        this.captureCallback = cb;
    }

    private
    void doCaptureResult(Bitmap bitmap)
    {
        if (captureAction != null) {
            this.host.getTracker().sendActionEnd(captureAction);
        }

        Consumer<Bitmap> cb = captureCallback;
        if (null != cb)
        {
            cb.accept(bitmap);
        }
    }

    @Nullable
    private static
    Image guardedAcquireNextImage(@NonNull ImageReader imageReader)
    {
        try {
            return imageReader.acquireNextImage();
        } catch (Throwable ex) {
            Trackers.sendError(0, ex);
            return null;
        }
    }
}
