/*
 * Shows a Bitmap on the stage by drawing it through a Canvas into the SurfaceTexture of a
 * SurfaceTextureHost. render records the level and crop bounds, then posts to the GL thread. There
 * uploadBitmap computes the surface size and the orientation matrix and calls drawBitmap. When a
 * FrameProcessor is given, each drawn frame is also sent to it. Its result is stored in the
 * content slot only if its token equals the one returned for the latest frame; otherwise it is
 * dropped. The SurfaceTextureHost reports new frames back through accept, which either renders a
 * frame on the host or sends a keyframe carrying the level.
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

import com.taobao.taopai.media.FrameSlot;
import com.taobao.taopai.opengl.GLThreadProxy;
import com.taobao.taopai.pool.RefCounted;
import com.taobao.taopai.stage.content.FaceRigBuffer;
import com.taobao.tixel.graphics.OrientationUtils;
import com.taobao.tixel.log.TixelLog;
import com.taobao.tixel.pipeline.FrameProcessor;

/**
 * Draws a Bitmap through a Canvas into the SurfaceTextureHost's SurfaceTexture and, if a processor is
 * given, sends each frame to it and keeps only the result matching the latest frame.
 */
public final
class BitmapRenderer extends StageOutput implements ResultCallback {
    private final ContentSlot slot;
    private final FrameProcessor processor;

    private final StageHost host;

    /**
     * Last uploaded bitmap. drawBitmap reads it again on start, so a bitmap given before start is
     * drawn once the host exists.
     */
    private Bitmap bitmap;
    private int orientation = 0;

    private int surfaceWidth;
    private int surfaceHeight;

    private final Rect cropRect = new Rect();
    private final Matrix matrix = new Matrix();
    private float level = 0f;

    private SurfaceTextureHost surfaceRenderer;

    // incremented for every bitmap received, passed along as frame timestamp
    private long frameCounter = 0;

    public BitmapRenderer(@NonNull StageHost host,@Nullable FrameProcessor processor) {
        this.host = host;
        this.processor = processor;
        slot = new ContentSlot();
    }

    /**
     * Replaces any earlier host and attaches it as params. The content slot is attached only when
     * there is a processor to fill it.
     */
    @Override
    protected void onStart() {
        // create renderable
        final GLThreadProxy context = host.getGlContext();
        if (surfaceRenderer != null) {
            surfaceRenderer.release();
        }
        surfaceRenderer = new SurfaceTextureHost(context, this);
        host.attachParams(surfaceRenderer);
        if (processor != null) {
            host.attachContent(slot);
        }

        // render frame since we are started
        drawBitmap();
    }

    @Override
    protected void onDetach() {
        host.attachParams((ParamBuffer) null);

        if (surfaceRenderer != null) {
            surfaceRenderer.release();
            surfaceRenderer = null;
        }
    }

    @Override
    protected void onRedraw() {
        // Only when the texture host has a frame: it consumes that frame and pushes the current
        // level as a keyframe.
        if (surfaceRenderer != null && surfaceRenderer.isReady()) {
            surfaceRenderer.advance();
            sendKeyframe();
        }
    }

    @Override
    protected void onStop() {
        if (processor != null) {
            processor.release();
        }
    }

    /**
     * Orientation 1 takes the default branch of applyOrientation, which leaves the matrix as
     * identity.
     */
    public void render(Bitmap bitmap, @Nullable Rect bounds) {
        render(bitmap, 1, bounds);
    }

    public void render(Bitmap bitmap, int orientation, @Nullable Rect bounds) {
        render(bitmap, orientation, bounds, 0f);
    }

    public void render(Bitmap bitmap, int orientation, @Nullable Rect bounds, float level) {
        this.level = level;

        final int left;
        final int top;
        final int right;
        final int bottom;
        // Null bounds become an empty rectangle, which uploadBitmap reads as "use the whole
        // bitmap".
        if (null != bounds) {
            left = bounds.left;
            top = bounds.top;
            right = bounds.right;
            bottom = bounds.bottom;
        }
        else {
            left = 0;
            top = 0;
            right = 0;
            bottom = 0;
        }

        // make sure it runs on gl thread
        host.getGlContext().post(() -> renderOnThread(bitmap, orientation, left, top, right, bottom));
    }

    private void renderOnThread(Bitmap bitmap, int orientation, int left, int top, int right, int bottom) {
        uploadBitmap(bitmap, orientation, left, top, right, bottom);
    }

    /**
     * Runs on the GL thread. A non-empty crop sets the surface size directly. Otherwise the bitmap
     * size is used, swapped when the orientation is transposed. For example, a 1080x1920 bitmap
     * with a transposed orientation gives a 1920x1080 surface.
     */
    private void uploadBitmap(Bitmap bitmap, int orientation, int left, int top, int right, int bottom) {
        frameCounter++;

        this.bitmap = bitmap;
        this.orientation = orientation;

        this.cropRect.set(left, top, right, bottom);

        final int w = bitmap.getWidth();
        final int h = bitmap.getHeight();
        if (cropRect.width() > 0 && cropRect.height() > 0) {
            surfaceWidth = cropRect.width();
            surfaceHeight = cropRect.height();
        } else {
            if (OrientationUtils.isOrientationTransposed(orientation)) {
                surfaceWidth = h;
                surfaceHeight = w;
            } else {
                surfaceWidth = w;
                surfaceHeight = h;
            }
        }
        applyOrientation(matrix, orientation, cropRect, w, h);

        drawBitmap();
    }

    private void drawBitmap() {
        // Nothing is drawn before onStart or after onDetach, or when the bitmap is missing or
        // recycled.
        if (surfaceRenderer == null) return;
        final Bitmap b = this.bitmap;
        if (b == null || b.isRecycled()) {
            return;
        }

        // consume frame
        surfaceRenderer.advance();

        // enqueue frame
        this.slot.clear();
        if (processor != null) {
            // releaseFrame does nothing, so the processor never releases the bitmap held here.
            final FrameSlot<Bitmap> slot = new FrameSlot<>(b, BitmapRenderer::releaseFrame);
            slot.setTimestamp(this.frameCounter);
            slot.setWidth(this.orientation);
            // The returned token is what storeContent later compares against.
            long token = processor.process(slot, this::postContent);
            this.slot.setTimestamp(token);
        }

        SurfaceTexture surfaceTexture = surfaceRenderer.getSurfaceTexture();
        // Sized before the Surface is created, so the canvas matches the crop or the oriented
        // bitmap.
        surfaceTexture.setDefaultBufferSize(surfaceWidth, surfaceHeight);
        final Surface surface = new Surface(surfaceTexture);
        try {
            final Canvas canvas = surface.lockCanvas(null);

            try {
                canvas.drawBitmap(b, matrix, null);
                TixelLog.info("BitmapExtension", "Bitmap render thread id = " + Thread.currentThread().getId());
            } finally {
                surface.unlockCanvasAndPost(canvas);
            }
        } catch (Exception e) {
            TixelLog.errorWithThrowable("BitmapExtension", "", e);
        }
        // Released even when drawing threw, because the exception is caught above.
        surface.release();
    }

    private static
    void releaseFrame(RefCounted<?> resource, int token) {
    }

    private void postContent(FaceRigBuffer content, long token) {
        this.host.getGlContext().post(() -> handleContent(content, token));
    }

    private void handleContent(FaceRigBuffer content, long token) {
        storeContent(content, token);
    }

    private void storeContent(FaceRigBuffer content, long token) {
        // Results whose token is not the latest one are ignored; an accepted result triggers a new
        // frame render.
        if (token == slot.getTimestamp()) {
            slot.setContent(content, token);
            host.renderFrame();
        }
    }

    @Override
    public void accept(Object param) {
        if (surfaceRenderer == null || !surfaceRenderer.isReady()) {
            return;
        }
        if (host.isActive()) {
            host.renderFrame();
        } else {
            sendKeyframe();
        }
    }

    private void sendKeyframe() {
        final Keyframe2 kf = new Keyframe2();
        kf.level = level;
        host.applyTransform(kf);
    }

    /**
     * Builds the draw matrix for the orientation codes named on each case, with the bitmap centre
     * as origin. For case 6 with a 400x300 source, corner (0,0) goes to (-200,-150), is rotated to
     * (150,-200) and lands at (300,0). Corner (400,300) lands at (0,400), so the image fills a
     * 300x400 box.
     */
    private static void applyOrientation(Matrix matrix, int orientation, Rect bounds,
            int srcWidth, int srcHeight) {
        final float originX = srcWidth / 2f;
        final float originY = srcHeight / 2f;
        matrix.reset();
        switch (orientation) {
        case 2: // flip horizontal
            // Mirrors around the vertical centre line: x becomes width - x.
            matrix.postScale(-1, 1, originX, 0);
            break;
        case 3: // rotate 180
            matrix.postRotate(180, originX, originY);
            break;
        case 4: // flip vertical
            matrix.postScale(1, -1, 0, originY);
            break;
        case 5: // transpose
            matrix.postTranslate(-originX, -originY);
            matrix.postRotate(270);
            matrix.postScale(1, -1);
            matrix.postTranslate(originY, originX);
            break;
        case 6: // rotate 90
            matrix.postTranslate(-originX, -originY);
            matrix.postRotate(90);
            matrix.postTranslate(originY, originX);
            break;
        case 7: // transverse
            matrix.postTranslate(-originX, -originY);
            matrix.postRotate(90);
            matrix.postScale(1, -1);
            matrix.postTranslate(originY, originX);
            break;
        case 8: // rotate 270
            matrix.postTranslate(-originX, -originY);
            matrix.postRotate(270);
            matrix.postTranslate(originY, originX);
            break;
        default:
            break;
        }
        if (bounds.width() > 0 && bounds.height() > 0) {
            // must do after the rotation & scale
            matrix.postTranslate(-bounds.left, -bounds.top);
        }
    }
}
