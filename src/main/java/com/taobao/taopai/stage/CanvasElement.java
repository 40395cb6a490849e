/*
 * Provides a stage texture whose pixels are drawn with an Android Canvas. On attach it creates a
 * GL texture and a single-buffered SurfaceTexture on it; a Surface at the layer size is made
 * lazily. On each time change subclasses animate, and if invalidated the content is redrawn
 * through onDraw into the Surface and the element is marked not ready. When the SurfaceTexture
 * signals a frame on the given handler, it is latched into the external OES texture with its
 * transform and the element becomes ready again.
 */
package com.taobao.taopai.stage;

import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.opengl.GLES10;
import android.opengl.GLES11Ext;
import android.os.Handler;
import android.view.Surface;

import com.taobao.tixel.android.graphics.SurfaceTextureCompat;
import com.taobao.tixel.logging.Log;

public
class CanvasElement extends TextureElement
        implements SurfaceTexture.OnFrameAvailableListener
{
    private final Handler handler;

    private int layerWidth;
    private int layerHeight;

    /**
     * Set by invalidate(), by surface re-creation and by size changes; cleared after each redraw.
     */
    private boolean invalidated;
    private final float[] matrix = new float[16];

    private Surface surface;

    private SurfaceTexture surfaceTexture;
    private int texture;

    public
    CanvasElement(Handler handler)
    {
        this.handler = handler;
    }

    public final
    void setLayerSize(int w, int h)
    {
        // Same size: keep the surface and skip the redraw.
        if (layerWidth == w && layerHeight == h)
        {
            return;
        }

        layerWidth = w;
        layerHeight = h;

        // Dropping the surface makes ensureSurface rebuild it at the new buffer size on the next
        // time change.
        invalidateSurface();
    }

    @Override
    protected final
    void onAttachStage()
    {
        super.onAttachStage();

        int[] names = new int[1];
        GLES10.glGenTextures(1, names, 0);
        texture = names[0];

        // true selects single-buffer mode, which is why onTimeChanged releases the latched image
        // before drawing again.
        surfaceTexture = new SurfaceTexture(texture, true);

        // Initial size only; ensureSurface resets it to the layer size before any Surface is
        // created.
        surfaceTexture.setDefaultBufferSize(720, 1280);
        SurfaceTextureCompat.setOnFrameAvailableListener(surfaceTexture, this, handler);

        invalidateSurface();
    }

    @Override
    protected
    void onDetachStage()
    {
        invalidateSurface();

        surfaceTexture.release();
        surfaceTexture = null;

        GLES10.glDeleteTextures(1, new int[] { texture }, 0);

        resetTexture();

        super.onDetachStage();
    }

    @Override
    protected final
    void onTimeChanged(float currentTime)
    {
        onAnimate(currentTime);

        // No SurfaceTexture yet, or a non-positive layer size: nothing to draw into.
        if (!ensureSurface())
        {
            return;
        }

        if (!invalidated)
        {
            return;
        }

        // Frees the single buffer so the Canvas can lock it; throws when nothing is latched, as
        // before the first frame.
        try {
            surfaceTexture.releaseTexImage();
        } catch (IllegalStateException e) {
            // no image is currently attached
        }

        doDraw();

        invalidated = false;

        // Until onFrameAvailable latches the new drawing, the old texture is dropped and the
        // element reports not ready.
        resetTexture();
        setReadyState(false);
    }

    private void doDraw()
    {
        try {
            Canvas canvas = surface.lockCanvas(null);

            try {
                onDraw(canvas);
            } finally {
                // Posted even when onDraw throws, so the surface is not left locked; errors are
                // only logged.
                surface.unlockCanvasAndPost(canvas);
            }
        } catch (Throwable e) {
            Log.e("CanvasElement", "", e);
        }
    }

    protected
    void invalidate()
    {
        invalidated = true;
    }

    private void invalidateSurface()
    {
        if (null != surface)
        {
            surface.release();
            surface = null;
        }

        invalidated = true;
    }

    private
    boolean ensureSurface()
    {
        if (null == surface) {
            if (null == surfaceTexture) {
                return false;
            }

            int w = layerWidth;
            int h = layerHeight;

            if (w <= 0 || h <= 0) {
                return false;
            }

            surfaceTexture.setDefaultBufferSize(w, h);
            surface = new Surface(surfaceTexture);

            // A fresh Surface has no content, so force a draw.
            invalidate();
        }

        return true;
    }

    @Override
    public final
    void onFrameAvailable(SurfaceTexture surfaceTexture)
    {
        doUpdateSurfaceTexture();
    }

    private
    void doUpdateSurfaceTexture()
    {
        if (null == surfaceTexture) {
            return;
        }

        GLES10.glActiveTexture(GLES10.GL_TEXTURE0);

        // Latches the newest buffer into the texture on the unit selected above, then reads the
        // matching transform.
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(matrix);

        setTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture, matrix);

        setReadyState(true);
    }

    protected
    void onAnimate(float currentTime)
    {

    }

    protected
    void onDraw(Canvas canvas)
    {

    }
}
