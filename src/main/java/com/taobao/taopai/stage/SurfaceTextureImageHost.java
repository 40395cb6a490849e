/*
 * Wraps a SurfaceTexture backed by an external OES texture as a ref-counted image for the
 * renderer. Frame-available events are moved onto the command queue thread. There the inherited
 * state field decides when updateTexImage latches a frame: 0 means nothing latched, 1 means a
 * frame is latched and ready, and 2 means a frame is latched with another waiting.
 * doFrameAvailable raises the state and signals the owner on the first frame. doClear, called
 * after a frame is rendered, either drops back to 0 or latches the waiting frame. Each latch also
 * refreshes the inherited transform matrix and the frame timestamp.
 */
package com.taobao.taopai.stage;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.os.Build;

import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.GlUtil;
import com.taobao.taopai.opengl.Matrix4;
import com.taobao.taopai.opengl.Texture;
import com.taobao.device.utils.AtomicRefCounted;
import com.taobao.taopai.util.ThreadCompat;
import com.taobao.tixel.logging.Log;

public class SurfaceTextureImageHost extends DeviceImageHost implements SurfaceTexture.OnFrameAvailableListener
{

    private final DefaultCommandQueue commandQueue;

    private AtomicRefCounted<Texture> texture;

    private SurfaceTexture surfaceTexture;

    private final OnReadyStateChangedCallback onChanged;

    private long timestamp;

    private int displayRotation;

    public SurfaceTextureImageHost(
            DefaultCommandQueue commandQueue,
            OnReadyStateChangedCallback onChanged)
    {
        this.commandQueue = commandQueue;
        this.onChanged = onChanged;
        // SurfaceTexture frames can only be sampled through an external OES texture.
        final Texture tex = GlUtil.createTextureObject(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        this.texture = new AtomicRefCounted<>(tex, Texture.RECYCLER);

        surfaceTexture = new SurfaceTexture(this.texture.get().id);
        // The overload that takes a Handler exists only from API 23, and it delivers callbacks on
        // the command queue's thread.
        if (23 <= Build.VERSION.SDK_INT) {
            surfaceTexture.setOnFrameAvailableListener(this, commandQueue.getHandler());
        } else {
            surfaceTexture.setOnFrameAvailableListener(this);
        }
    }

    @Override
    public void setImageSize(int width, int height)
    {
    }

    public void setDisplayRotation(int rotation)
    {
        displayRotation = rotation;
    }

    public SurfaceTexture getSurfaceTexture()
    {
        return surfaceTexture;
    }

    @Override
    public AtomicRefCounted<Texture> acquireImage()
    {
        // Each caller gets its own added reference to the shared texture.
        return texture.addRef();
    }

    public void doClear()
    {
        switch (state) {
            case 1:
                state = 0;
                break;
            case 2:
                // Latching the waiting frame at once keeps the image ready, so the owner can
                // schedule the next frame without waiting for another event.
                doUpdate();
                state = 1;
                break;
        }
    }

    public void release()
    {
        // Nulling the fields makes later frame events and updates return early.
        if (null != texture) {
            texture.release();
            texture = null;
        }
        if (null != surfaceTexture) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture tex)
    {
        // the listener handler is only set on API 23 and later, so the callback may arrive on another thread
        if (ThreadCompat.isCurrentThread(commandQueue.getHandler())) {
            doFrameAvailable();
        } else {
            commandQueue.enqueue(this::doFrameAvailable);
        }
    }

    private void doFrameAvailable()
    {
        if (null == surfaceTexture) {
            return;
        }

        switch (state) {
            case 0:
                // The first frame is latched and the owner is told that the image is ready.
                doUpdate();
                state = 1;
                onChanged.onReadyStateChanged(this);
                break;
            case 1:
                // The latched frame may still be in use, so the new one is only recorded here and
                // left for doClear to latch.
                state = 2;
                break;
            case 2:
                // A third frame arrived before doClear ran; it is not latched until then.
                Log.w("SurfaceTextureImageHost", "unexpected frame available event");
                break;
            default:
                break;
        }
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    private void doUpdate()
    {
        if (null == surfaceTexture) {
            return;
        }

        try {
            // updateTexImage needs the GL context that owns the texture to be current, so this
            // runs only on the command queue thread.
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(matrix);
            if (0 != displayRotation) {
                // The transform is rotated about the texture centre (0.5, 0.5) by the display
                // rotation.
                Matrix4.preRotateZFast(matrix, 0, 0.5f, 0.5f, displayRotation);
            }
            timestamp = surfaceTexture.getTimestamp();
        } catch (Throwable t) {
            // Failures are logged and not rethrown, so the caller's state change still happens.
            Log.e("SurfaceTextureImageHost", "", t);
        }
    }
}
