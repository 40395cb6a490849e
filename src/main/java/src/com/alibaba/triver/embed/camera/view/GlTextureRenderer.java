/*
 * Renders camera frames into a TextureView's surface with OpenGL ES on a dedicated HandlerThread,
 * where every GL call runs. A message from the view sets up EGL on the view's SurfaceTexture,
 * makes an external OES texture and a SurfaceTexture for the camera, and compiles the shader
 * program. Each camera frame then queues a draw that samples that texture onto a full-viewport
 * quad, applying a centered crop from setPreviewSize and the SurfaceTexture's transform, then
 * swaps buffers. fallbackCount tracks swapped frames the view has not yet reported shown. Once it
 * passes 5, frames are latched but not drawn, and the view's opacity is toggled on the main
 * thread.
 */
package com.alibaba.triver.embed.camera.view;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.embed.camera.egl.EglManager;
import com.alibaba.triver.embed.camera.egl.GlProgramFactory;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GlTextureRenderer {

    /**
     * Two triangles covering clip space at z = 0, three floats per vertex; drawFrame draws 18 / 3
     * = 6 vertices.
     */
    private static final float[] QUAD_VERTICES = new float[] {
            -1f, 1f, 0f,
            -1f, -1f, 0f,
            1f, -1f, 0f,
            -1f, 1f, 0f,
            1f, -1f, 0f,
            1f, 1f, 0f,
    };

    private SurfaceTexture surfaceTexture;

    /**
     * Size of the TextureView surface as recorded by setupGl; updateViewport compares against it
     * to detect a resize, and setPreviewSize uses it for the crop ratio.
     */
    private int viewWidth;

    private int viewHeight;

    /**
     * Camera frame size, read only by setPreviewSize to compute the crop.
     */
    private int surfaceWidth;

    private int surfaceHeight;

    /**
     * Frames swapped by drawFrame but not yet reported by onSurfaceTextureUpdated; it is changed
     * only on the render thread and never drops below zero.
     */
    private int fallbackCount = 0;
    /**
     * gl相关
     */
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    /**
     * Full-range coordinates in the same vertex order as QUAD_VERTICES, so vertex (-1, 1) samples
     * (0, 1); drawFrame builds a buffer from them only if setPreviewSize never did.
     */
    private float[] texCoords = new float[]{
            0.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            1.0f, 1.0f,
    };
    private FloatBuffer mvpBuffer;
    private float[] projectionMatrix = new float[16];
    private float[] viewMatrix = new float[16];
    private float[] mvpMatrix = new float[16];
    private EglManager eglManager = new EglManager();

    private int programId;
    private int textureId;
    private int mvpUniformLocation;
    private int textureUniformLocation;
    private int positionAttribLocation;
    private int texCoordAttribLocation;
    private float[] transformMatrix = new float[16];
    private FloatBuffer transformBuffer;
    private int transformUniformLocation;
    private float[] modelMatrix = new float[16];
    private HandlerThread renderThread = new HandlerThread("Camera-gl-thread");
    private RenderHandler renderHandler;

    private ViewGroup containerView;

    private View textureView;

    public GlTextureRenderer(ViewGroup containerView,View textureView) {
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive.
        startThread();
        this.renderHandler = new RenderHandler(renderThread.getLooper());
        this.containerView = containerView;
        this.textureView = textureView;
    }

    public void postSurfaceAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        renderHandler.sendMessage(createMessage(surfaceTexture, width, height, RenderHandler.MESSAGE_SETUP_GL));
    }

    public void postDecrementFallback() {
        renderHandler.sendEmptyMessage(RenderHandler.MESSAGE_DECREMENT_FALLBACK_COUNT);
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    private void startThread() {
        renderThread.start();
    }

    public void runOnRenderThread(Runnable runnable) {
        renderHandler.post(runnable);
    }

    /**
     * The surface goes in obj and the sizes in a Bundle; handleMessage reads them with default 0,
     * so draw and decrement messages yield 0, 0 and a null surface, which their cases ignore.
     */
    private Message createMessage(SurfaceTexture surfaceTexture, int width, int height, int what) {
        Message message = new Message();
        message.what = what;
        message.obj = surfaceTexture;
        Bundle bundle = new Bundle();
        bundle.putInt("width", width);
        bundle.putInt("height", height);
        message.setData(bundle);
        return message;
    }

    public void postSurfaceSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        renderHandler.sendMessage(createMessage(surfaceTexture, width, height, RenderHandler.MESSAGE_SURFACE_SIZE_CHNAGED));
    }

    private class RenderHandler extends Handler {

        public static final int MESSAGE_SETUP_GL = 1;
        public static final int MESSAGE_DRAW_FRAME = 2;
        public static final int MESSAGE_SURFACE_SIZE_CHNAGED = 3;
        public static final int MESSAGE_DECREMENT_FALLBACK_COUNT = 4;

        public RenderHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                Bundle bundle = msg.getData();
                SurfaceTexture surfaceTexture = (SurfaceTexture)msg.obj;
                int width = bundle.getInt("width", 0);
                int height = bundle.getInt("height", 0);
                switch (msg.what) {
                    case MESSAGE_SETUP_GL:
                        setupGl(width, height, surfaceTexture);
                        break;
                    case MESSAGE_DRAW_FRAME:
                        drawFrame();
                        break;
                    case MESSAGE_SURFACE_SIZE_CHNAGED:
                        updateViewport(width, height, surfaceTexture);
                        break;
                    case MESSAGE_DECREMENT_FALLBACK_COUNT:
                        decrementFallbackCount();
                        break;
                    default:
                        break;
                }
            } catch (Throwable throwable) {
                Log.e("GLHandler", "failed to deal with message...", throwable);
            }
        }
    }

    /**
     * Works out a centered crop of the texture for the quad. Example: with a 1080 x 1920 view,
     * viewRatio ≈ 1.778; with surfaceWidth 720 and surfaceHeight 1280 the ratio 0.5625 is smaller,
     * so vh = 720 / 1.778 / 1280 ≈ 0.316 and s spans 0.342 to 0.658 while t stays 0 to 1.
     */
    public void setPreviewSize(int width, int height) {
        surfaceWidth = height;
        surfaceHeight = width;
        // Uses the view size stored by setupGl, so the crop reflects the surface only once setup
        // has run.
        float viewRatio = (float) this.viewHeight / this.viewWidth;
        if (viewRatio >= (float) this.surfaceWidth / this.surfaceHeight) {
            float vh = this.surfaceWidth / viewRatio / this.surfaceHeight;
            texCoords = new float[]{
                    (1f - vh) / 2, 1.0f,
                    (1f - vh) / 2, 0.0f,
                    (1f - vh) / 2 + vh, 0.0f,
                    (1f - vh) / 2, 1.0f,
                    (1f - vh) / 2 + vh, 0.0f,
                    (1f - vh) / 2 + vh, 1.0f,
            };
        } else {
            // The mirror case crops t instead: a 1920 x 1080 view (ratio 0.5625) with surface 1280
            // x 720 gives vw = 720 × 0.5625 / 1280 ≈ 0.316, so t spans 0.342 to 0.658.
            float vw = this.surfaceHeight * viewRatio / this.surfaceWidth;
            texCoords = new float[]{
                    0.0f, (1f - vw) / 2 + vw,
                    0.0f, (1f - vw) / 2,
                    1.0f, (1f - vw) / 2,
                    0.0f, (1f - vw) / 2 + vw,
                    1.0f, (1f - vw) / 2,
                    1.0f, (1f - vw) / 2 + vw,
            };
        }
        // A new buffer replaces the old one; put leaves its position at the end, and drawFrame
        // rewinds it before use. This runs on the caller's thread, not the render thread.
        texCoordBuffer = ByteBuffer.allocateDirect(texCoords.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoordBuffer.put(texCoords);
    }

    public void postDrawFrame() {
        renderHandler.sendEmptyMessage(RenderHandler.MESSAGE_DRAW_FRAME);
    }

    /**
     * quitSafely lets the messages already queued finish. The EGL release is queued behind them,
     * so it runs on the render thread after the last queued draw.
     */
    public void release() {
        try {
            renderHandler.post(new Runnable() {
                @Override
                public void run() {
                    eglManager.release();
                }
            });
            renderThread.quitSafely();
        } catch (Exception e) {
            // If posting or quitSafely throws, quit stops the looper at once and drops queued
            // messages, including the EGL release.
            renderThread.quit();
        }
    }

    private void setupGl(final int width, final int height, SurfaceTexture textures) {
        this.viewHeight = height;
        this.viewWidth = width;
        // The TextureView's SurfaceTexture is handed to the EGL setup as its target, so
        // swapBuffers in drawFrame shows frames in that view.
        eglManager.setup(3, new Object[]{textures});
        eglManager.setSurfaceSize(width, height);
        int[] textureOES = new int[1];
        // Pre-set to -1 so a call that writes nothing fails the check below; GL never generates
        // texture name 0, so a value of 0 or less means failure.
        textureOES[0] = -1;
        GLES20.glGenTextures(1, textureOES, 0);
        if (textureOES[0] <= 0) {
            throw new RuntimeException("could not generate the texture for the SurfaceTexture Obj...");
        }
        textureId = textureOES[0];
        // The camera writes into this SurfaceTexture; each frame-available callback queues
        // MESSAGE_DRAW_FRAME, so drawing happens on the render thread whatever thread fires the
        // callback.
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                postDrawFrame();
            }
        });
        // The vertex shader places the quad with the MVP matrix and passes the coordinate through.
        // The fragment shader applies the SurfaceTexture transform to the coordinate and samples
        // with samplerExternalOES, which an external camera texture requires.
        String vertexShaderString = "attribute vec2 a_texture_coordinate;\n" +
                "attribute vec4 a_position;\n" +
                "varying vec2 texture_coordinate;\n" +
                "uniform mat4 mvp_matrix;\n" +
                "\n" +
                "void main(){\n" +
                "    gl_Position = mvp_matrix * a_position;\n" +
                "    texture_coordinate = a_texture_coordinate;\n" +
                "}";
        String fragmentShaderString = "#extension GL_OES_EGL_image_external : require\n" +
                "precision mediump float;\n" +
                "uniform samplerExternalOES textureOES;\n" +
                "uniform mat4 texture_transform_matrix;\n" +
                "varying vec2 texture_coordinate;\n" +
                "\n" +
                "void main(){\n" +
                "    vec4 coordinate = vec4(texture_coordinate, 0, 1);\n" +
                "    coordinate = texture_transform_matrix * coordinate;\n" +
                "    gl_FragColor = texture2D(textureOES, coordinate.xy);\n" +
                "}";
        programId = GlProgramFactory.createProgram(vertexShaderString, fragmentShaderString);
        positionAttribLocation = GLES20.glGetAttribLocation(programId, "a_position");
        mvpUniformLocation = GLES20.glGetUniformLocation(programId, "mvp_matrix");
        texCoordAttribLocation = GLES20.glGetAttribLocation(programId, "a_texture_coordinate");
        textureUniformLocation = GLES20.glGetUniformLocation(programId, "textureOES");
        transformUniformLocation = GLES20.glGetUniformLocation(programId, "texture_transform_matrix");
        // These sizes equal the fields just set, so updateViewport skips its re-setup branch and
        // the recursion stops after one level.
        updateViewport(width, height, textures);
    }

    private void decrementFallbackCount() {
        // Floors at zero, so extra update callbacks cannot drive the count negative.
        if (fallbackCount > 0) {
            fallbackCount--;
        }
    }

    private void updateViewport(int width, int height, SurfaceTexture textures) {
        // A size change tears down EGL and runs the full setup again. That makes a new texture,
        // SurfaceTexture and program, so callers holding the old SurfaceTexture must fetch it
        // again.
        if (width != this.viewWidth || height != this.viewHeight) {
            eglManager.release();
            setupGl(width, height, textures);
        }
        GLES20.glViewport(0, 0, width, height);
        // With near plane 1 and the quad moved to z = -1.00001, a vertex's clip x equals its x and
        // w = 1.00001, so the quad spans almost exactly -1 to 1 and fills the viewport. The extra
        // 0.00001 keeps it just past the near plane so it is not clipped.
        Matrix.frustumM(projectionMatrix, 0, -1f, 1.0f, -1f, 1, 1.0f, 20);
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.setIdentityM(viewMatrix, 0);
        Matrix.translateM(modelMatrix, 0, 0, 0, -1.00001f);
        Matrix.multiplyMM(viewMatrix, 0, viewMatrix, 0, modelMatrix, 0);
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
        // Reallocated on every viewport update; put leaves the position at 16, and drawFrame
        // resets it to 0 before uploading.
        mvpBuffer = ByteBuffer.allocateDirect(mvpMatrix.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        ((Buffer) mvpBuffer).position(0);
        mvpBuffer.put(mvpMatrix);
    }

    private void drawFrame() {
        // More than five frames have been swapped without a display report. Drawing is skipped,
        // and the opacity toggle is posted to the main thread, where view methods must run. The
        // camera image is still latched, so the pending frame is consumed rather than left queued.
        if (fallbackCount > 5) {
            RVLogger.e("GLHandler", "fallback in");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ((TextureView)textureView).setOpaque(false);
                    ((TextureView)textureView).setOpaque(true);
                }
            });
            surfaceTexture.updateTexImage();
            return;
        }
        // The context must be current on this thread before updateTexImage, which binds the new
        // image to the texture in the current context.
        eglManager.makeCurrent();
        Log.e("GLHandler", "onFrameAvailable");
        // GL clamps clear components to the range 0 to 1, so these values clear to opaque white.
        GLES20.glClearColor(100f, 100f, 100f, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(programId);
        surfaceTexture.updateTexImage();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniform1i(textureUniformLocation, 0);
        ((Buffer) mvpBuffer).position(0);
        GLES20.glUniformMatrix4fv(mvpUniformLocation, 1, false, mvpBuffer);
        if (vertexBuffer == null) {
            vertexBuffer = ByteBuffer.allocateDirect(QUAD_VERTICES.length * 4)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
            vertexBuffer.put(QUAD_VERTICES);
        }
        ((Buffer) vertexBuffer).position(0);
        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        GLES20.glVertexAttribPointer(positionAttribLocation,
                3, GLES20.GL_FLOAT, false, 0,
                vertexBuffer);
        // Null only if setPreviewSize has not run, in which case the default full-range
        // coordinates are used.
        if (texCoordBuffer == null) {
            texCoordBuffer = ByteBuffer.allocateDirect(texCoords.length * 4)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
            texCoordBuffer.put(texCoords);
        }
        ((Buffer) texCoordBuffer).position(0);
        GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
        GLES20.glVertexAttribPointer(texCoordAttribLocation,
                2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        // Read after updateTexImage, because the matrix belongs to the most recently latched
        // image.
        surfaceTexture.getTransformMatrix(transformMatrix);
        if (transformBuffer == null) {
            transformBuffer = ByteBuffer.allocateDirect(transformMatrix.length * 4)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        ((Buffer) transformBuffer).position(0);
        transformBuffer.put(transformMatrix);
        ((Buffer) transformBuffer).position(0);
        GLES20.glUniformMatrix4fv(transformUniformLocation, 1, false, transformBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, QUAD_VERTICES.length / 3);
        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
        // Counted before the swap; GlPreviewView lowers it again when the TextureView reports the
        // frame shown.
        fallbackCount++;
        eglManager.swapBuffers();
    }
}
