/*
 * Turns rendered stage frames into Bitmaps. start or capture stores a cache key, asks the pipeline
 * to fetch it, and posts setupReader to the GL thread's handler. setupReader replaces any earlier
 * ImageReader and render target and makes the reader's surface the host's output surface. Each
 * image the reader produces is copied into an ARGB_8888 Bitmap and posted back through that
 * handler; there the cache key is evicted and the consumer is called. resize writes the width and
 * height fields and setupReader reads them, so the size must be applied before the reader is
 * built. onStop detaches the output surface and closes the target and the reader.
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

import com.taobao.taopai.tracking.TrackerConstants;
import com.taobao.taopai.opengl.GlContext;
import com.taobao.taopai.opengl.GLThreadProxy;
import com.taobao.taopai.opengl.RenderOutput;
import com.taobao.tixel.android.graphics.BitmapNative;
import com.taobao.tixel.api.function.ValueConsumer;
import com.taobao.tixel.log.TixelLog;

import java.nio.ByteBuffer;

public final
class BitmapOutputRenderer extends StageOutput {
    private final StageHost host;
    protected final GLThreadProxy thread;
    /**
     * Created and owned here: setupReader replaces it each time, and onStop closes it.
     */
    private ImageReader imageReader;
    private RenderOutput output;

    private int width;
    private int height;
    private ValueConsumer<Bitmap> consumer;

    /**
     * Key given to start. While it is non-null it is fetched from the pipeline on start and
     * evicted again after each delivered bitmap; null skips both steps.
     */
    private String cacheKey = null;
    /**
     * Read only to log how long it took from start until an image arrived.
     */
    private long startTime;

    public
    BitmapOutputRenderer(StageHost host) {
        this.host = host;
        this.thread = host.getGlContext();
    }

    private void resizeOnThread(int width, int height) {
        applySize(width, height);
    }

    /**
     * Posted, so the fields and host.resize change on the GL thread and not on the caller's
     * thread.
     */
    public void resize(int width, int height) {
        thread.post(() -> resizeOnThread(width, height));
    }

    private void applySize(int width, int height) {
        this.width = width;
        this.height = height;
        host.resize(width, height);
    }

    public void start(String key) {
        startTime = SystemClock.elapsedRealtime();
        cacheKey = key;

        if (cacheKey != null) {
            host.getPipeline().fetch(cacheKey);
        }

        thread.getHandler().post(this::setupReader);
    }

    /**
     * Same as start with a fixed cache key, so a capture also fetches and then evicts that key.
     */
    public void capture() {
        start("photo_capture");
    }

    @SuppressLint("WrongConstant")
    private void setupReader() {
        final Handler handler = this.thread.getHandler();

        if (output != null) {
            host.setOutputSurface(null, 0, 0);
            output.close();
            output = null;
        }

        if (imageReader != null) {
            imageReader.setOnImageAvailableListener(null, handler);
            imageReader.close();
            imageReader = null;
        }

        // Holds at most two images at a time. Each one is closed as soon as its pixels are copied.
        imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        imageReader.setOnImageAvailableListener(
                reader -> onImageAvailable(handler, reader), handler);

        GlContext capabilities = this.thread.getCapabilities();
        try {
            output = capabilities.createRenderTarget(imageReader.getSurface());
        } catch (Exception e) {
            TixelLog.errorWithThrowable("BitmapOutputExtension", "surface maybe invalid", e);
            return;
        }
        host.setOutputSurface(output, width, height);
    }

    private void onImageAvailable(Handler handler, ImageReader reader) {
        TixelLog.info("BitmapOutputExtension", "onImageAvailable 2 = " + (SystemClock.elapsedRealtime() - startTime));
        @Nullable
        final Image image = acquireImage(reader);

        if (null == image) {
            return;
        }

        final int width = image.getWidth();
        final int height = image.getHeight();
        final Image.Plane[] planes = image.getPlanes();
        final ByteBuffer buffer = planes[0].getBuffer();
        final int pixelStride = planes[0].getPixelStride();
        final int rowStride = planes[0].getRowStride();

        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The last argument is the row length in pixels. For example, rowStride 2944 with
        // pixelStride 4 gives 736 pixels per row for a 720-wide image, so the padding at the end
        // of each row is skipped.
        BitmapNative.copyPixelsFromBuffer(bitmap, buffer, width, height, rowStride / pixelStride);

        // The pixels are already copied, so the bitmap does not need the image once it is closed
        // below.
        handler.post(() -> dispatchBitmap(bitmap));

        buffer.clear();
        image.close();
    }

    private void dispatchBitmap(Bitmap bitmap) {
        deliverBitmap(bitmap);
    }

    @Override
    public void onStop() {
        host.setOutputSurface(null, 0, 0);
        if (output != null) {
            output.close();
            output = null;
        }
        if (imageReader != null) {
            imageReader.setOnImageAvailableListener(null, this.thread.getHandler());
            imageReader.close();
            imageReader = null;
        }
    }

    public void setConsumer(ValueConsumer<Bitmap> consumer) {
        this.consumer = consumer;
    }

    private void deliverBitmap(Bitmap bitmap) {
        // Runs on the handler for every image, so the key is evicted each time. With no consumer
        // set, the bitmap is dropped.
        if (cacheKey != null) {
            host.getPipeline().evict(cacheKey);
        }

        if (consumer != null) {
            consumer.accept(bitmap);
        }
    }

    /**
     * Any throwable is reported with code 0 and turned into null, so the listener simply returns.
     */
    @Nullable
    private static
    Image acquireImage(@NonNull ImageReader reader) {
        try {
            return reader.acquireNextImage();
        } catch (Throwable exception) {
            TrackerConstants.reportError(0, exception);
            return null;
        }
    }
}
