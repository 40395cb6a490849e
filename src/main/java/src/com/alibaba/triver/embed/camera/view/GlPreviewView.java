/*
 * Shows the camera preview through a GL pipeline: the camera writes into the renderer's own
 * SurfaceTexture, and GlTextureRenderer draws each frame onto this TextureView's surface on its
 * render thread. The surface listener forwards TextureView events to the renderer as messages. It
 * then queues size updates and dispatchSurfaceChanged behind those messages on the same thread, so
 * listeners run only after GL setup or resize has finished. Frames the renderer draws are counted
 * there and uncounted here as the TextureView reports each update.
 */
package com.alibaba.triver.embed.camera.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.embed.camera.R;
import com.alibaba.triver.embed.camera.base.CameraPreviewBase;

public class GlPreviewView extends CameraPreviewBase {

    private GlTextureRenderer renderer;

    private TextureView textureView;

    private Context context;

    public GlPreviewView(Context context, ViewGroup root) {
        this.context = context;
        View contentView = View.inflate(context, R.layout.triver_gl_texture_view, root);
        textureView = (TextureView) contentView.findViewById(R.id.gl_texture_view);
        textureView.setSurfaceTextureListener(new SurfaceListener());
        // Creating the renderer starts its render thread, so the thread exists before any surface
        // callback can post to it.
        renderer = new GlTextureRenderer((ViewGroup)contentView, textureView);
    }

    @Override
    public void setPreviewSize(int height, int width) {
        super.setPreviewSize(height, width);
        // The renderer's parameters are (width, height) and it swaps them again, so its
        // surfaceWidth ends up equal to the width given here.
        renderer.setPreviewSize(height, width);
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        // Returns the renderer's texture, not the TextureView's; it stays null until setupGl has
        // run, and a resize replaces it with a new object.
        return renderer.getSurfaceTexture();
    }

    @Override
    public View getPreviewView() {
        return textureView;
    }

    @Override
    public boolean isAvailable() {
        return renderer.getSurfaceTexture() != null;
    }

    class SurfaceListener implements TextureView.SurfaceTextureListener {

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            renderer.release();
            setSize(0, 0);
            // Returning true lets the TextureView release its own SurfaceTexture; release has only
            // queued EGL teardown and stopped the render thread.
            return true;
        }

        @Override
        public void onSurfaceTextureAvailable(final SurfaceTexture surfaceTexture, final int width, final int height) {
            RVLogger.d("GLSurfaceTextureRender", "onSurfaceTextureAvailable " + width + " " + height);
            renderer.postSurfaceAvailable(surfaceTexture, width, height);
            // Posted after the setup message on the same queue, so dispatchSurfaceChanged sees the
            // new SurfaceTexture; note it runs on the render thread.
            renderer.runOnRenderThread(new Runnable() {
                @Override
                public void run() {
                    setSize(width, height);
                    dispatchSurfaceChanged();
                }
            });
        }

        @Override
        public void onSurfaceTextureSizeChanged(final SurfaceTexture surfaceTexture, final int width, final int height) {
            RVLogger.d("GLSurfaceTextureRender", "onSurfaceChanged " + width + " " + height);
            renderer.postSurfaceSizeChanged(surfaceTexture, width, height);
            renderer.runOnRenderThread(new Runnable() {
                @Override
                public void run() {
                    setSize(width, height);
                    dispatchSurfaceChanged();
                }
            });
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            RVLogger.d("GLSurfaceTextureRender", "onSurfaceTextureUpdated");
            // Pairs with the increment in drawFrame: each frame the TextureView shows lowers the
            // renderer's count of pending frames.
            renderer.postDecrementFallback();
        }
    }

}
