/*
 * A texture element whose content is drawn with a Canvas into the Surface of a SurfaceTexture,
 * then used as an external OES texture. onLoad creates the GL texture and SurfaceTexture. On each
 * time change, onTimeChanged creates the Surface on demand and, if the element is dirty, redraws
 * it through onDraw. The element is then marked not ready until the frame-available callback on
 * the handler latches the new image into the texture and marks it ready again. A change of size, a
 * load, or markDirty forces a redraw on the next time change.
 */
package com.taobao.taopai.stage;

import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.opengl.GLES10;
import android.opengl.GLES11Ext;
import android.os.Handler;
import android.view.Surface;

import com.taobao.tixel.android.graphics.SurfaceTextureCompat;
import com.taobao.tixel.log.TixelLog;

/**
 * Element that is drawn on Canvas and uploaded to texture
 * 
 */
public
class CanvasTextureElement extends TextureElement implements SurfaceTexture.OnFrameAvailableListener {
    private final Handler handler;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private int textureId;
    private int width;
    private int height;
    /**
     * True when the canvas must be redrawn on the next time change. It is set by
     * invalidateSurface, ensureSurface and markDirty.
     */
    private boolean dirty;

    private final float[] transformMatrix = new float[16];

    public CanvasTextureElement(Handler handler) {
        this.handler = handler;
    }

    public final void setSize(int width, int height) {
        // An unchanged size keeps the current Surface and its content.
        if (this.width == width && this.height == height) {
            return;
        }
        this.width = width;
        this.height = height;

        this.invalidateSurface();
    }

    @Override
    protected final void onLoad() {
        super.onLoad();

        int[] textures = new int[1];
        GLES10.glGenTextures(1, textures, 0);
        textureId = textures[0];

        // Single-buffer mode; releaseTexImage in onTimeChanged hands the buffer back before each
        // redraw.
        surfaceTexture = new SurfaceTexture(textureId, true);
        // Replaced by the element's own size in ensureSurface before any Surface is made.
        surfaceTexture.setDefaultBufferSize(720, 1280);

        SurfaceTextureCompat.setFrameAvailableListener(surfaceTexture, this, handler);

        this.invalidateSurface();
    }

    @Override
    protected
    void onUnload() {
        // The Surface is released before the SurfaceTexture it was built on.
        invalidateSurface();

        surfaceTexture.release();
        surfaceTexture = null;

        GLES10.glDeleteTextures(1, new int[] {textureId}, 0);
        this.clearBitmap();
        super.onUnload();
    }

    @Override
    protected final void onTimeChanged(float time) {
        this.onAdvance(time);

        // create surface on demand
        if (!ensureSurface()) {
            return;
        }

        if (!dirty) {
            return;
        }

        try {
            // Thrown when no image is currently latched; that case needs nothing released.
            this.surfaceTexture.releaseTexImage();
        } catch (IllegalStateException ignored) {
        }

        // draw canvas
        drawCanvas();

        // we have content now
        dirty = false;

        this.clearBitmap();
        // Stays not ready until onFrameAvailable has latched the freshly drawn image.
        setReadyState(false);
    }

    private void drawCanvas() {
        try {
            final Canvas canvas = surface.lockCanvas(null);

            try {
                this.onDraw(canvas);
            } finally {
                surface.unlockCanvasAndPost(canvas);
            }
        } catch (Throwable e) {
            TixelLog.errorWithThrowable("CanvasElement", "", e);
        }
    }

    protected void onAdvance(float time) {

    }

    /**
     * Subclasses call this so that onDraw runs on the next time change.
     */
    protected void markDirty() {
        dirty = true;
    }

    protected void onDraw(Canvas canvas) {

    }

    private void invalidateSurface() {
        if (null != surface) {
            surface.release();
            surface = null;
        }
        dirty = true;
    }

    /**
     * Returns whether a Surface exists. A new Surface means new content, so it marks the element
     * dirty.
     */
    private boolean ensureSurface() {
        if (null == surface && null != surfaceTexture && width > 0 && height > 0) {
            surfaceTexture.setDefaultBufferSize(width, height);
            surface = new Surface(surfaceTexture);
            markDirty();
        }
        return null != surface;
    }

    private
    void updateTexture() {
        if (null == surfaceTexture) {
            return;
        }

        // update texture to latest
        GLES10.glActiveTexture(GLES10.GL_TEXTURE0);
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(transformMatrix);

        // pass texture id and transform matrix to renderer
        setTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId, transformMatrix);
        setReadyState(true);
    }

    @Override
    public final
    void onFrameAvailable(SurfaceTexture surfaceTexture) {
        this.updateTexture();
    }
}
