/*
 * Owns an external OES texture and the SurfaceTexture that fills it, and latches frames into the
 * texture. Frame-available events go through handleFrame, and the stage's per-update call goes
 * through advance. Together they use the inherited state value as a one-frame queue: 0 is idle, 1
 * means a frame was latched, and 2 means another frame arrived while one was latched. Each latch
 * reads the transform matrix, applies the rotation and records the frame timestamp.
 */
package com.taobao.taopai.stage;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.os.Build;

import com.taobao.taopai.opengl.GLThreadProxy;
import com.taobao.taopai.opengl.GlUtils;
import com.taobao.taopai.opengl.MatrixUtils;
import com.taobao.taopai.opengl.Texture;
import com.taobao.taopai.pool.RefCounted;
import com.taobao.taopai.util2.ThreadUtils;
import com.taobao.tixel.log.TixelLog;

public class SurfaceTextureHost extends ParamBuffer
        implements SurfaceTexture.OnFrameAvailableListener {

    private final GLThreadProxy glThread;
    private final ResultCallback callback;
    private SurfaceTexture surfaceTexture;
    private RefCounted<Texture> textureRef;
    private long timestamp;
    private int rotation;

    public SurfaceTextureHost(GLThreadProxy glThread, ResultCallback callback) {
        this.glThread = glThread;
        this.callback = callback;

        final Texture texture = GlUtils.createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        // acquireTexture hands out retained references; release drops only this host's own
        // reference.
        textureRef = new RefCounted<>(texture, Texture.RECYCLER);

        surfaceTexture = new SurfaceTexture(textureRef.get().id);
        // On API 23 and above, events are delivered on the GL thread's handler; otherwise
        // onFrameAvailable posts them there when they arrive on another thread.
        if (23 <= Build.VERSION.SDK_INT) {
            surfaceTexture.setOnFrameAvailableListener(this, glThread.getHandler());
        } else {
            surfaceTexture.setOnFrameAvailableListener(this);
        }
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    @Override
    public RefCounted<Texture> acquireTexture() {
        return textureRef.retain();
    }

    /**
     * Called once per stage update: state 1 returns to idle, and state 2 latches the waiting frame
     * and stays at 1. Example: two frames arrive before an update; the first is latched (0 to 1),
     * the second sets 2, and advance latches it.
     */
    public void advance() {
        switch (state) {
            case 1:
                state = 0;
                break;
            case 2:
                updateTexture();
                state = 1;
                break;
            case 0:
                break;
        }
    }

    public void release() {
        if (null != textureRef) {
            textureRef.release();
            textureRef = null;
        }
        if (null != surfaceTexture) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (ThreadUtils.isCurrentThread(glThread.getHandler())) {
            handleFrame();
        } else {
            glThread.post(() -> handleFrame());
        }
    }

    private void handleFrame() {
        // Events arriving after release are ignored.
        if (null == surfaceTexture) {
            return;
        }
        // Only the idle case notifies the callback; a frame arriving while one is latched is
        // deferred to advance, and a further one is only logged.
        switch (state) {
            case 0:
                updateTexture();
                state = 1;
                callback.accept(this);
                break;
            case 1:
                state = 2;
                break;
            case 2:
                TixelLog.warn("SurfaceTextureImageHost", "unexpected frame available event");
                break;
        }
    }

    public long getTimestamp() {
        return timestamp;
    }

    private void updateTexture() {
        if (null == surfaceTexture) {
            return;
        }
        try {
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(transformMatrix);
            if (0 != rotation) {
                // Turns the texture transform by a right angle about the texture centre (0.5,
                // 0.5).
                MatrixUtils.rotateRightAngle(transformMatrix, 0, 0.5f, 0.5f, rotation);
            }
            timestamp = surfaceTexture.getTimestamp();
        } catch (Throwable err) {
            TixelLog.errorWithThrowable("SurfaceTextureImageHost", "", err);
        }
    }
}
