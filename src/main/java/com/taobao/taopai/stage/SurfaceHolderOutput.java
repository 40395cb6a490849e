/*
 * Turns Android SurfaceHolders into render targets for the host, with up to two slots, main and
 * sticker. setSurfaceHolder registers a holder in the main slot on the caller's thread. The
 * surface callbacks post create, resize and destroy to the GL thread: createOutput builds a
 * RenderOutput, resizeOutput reports its size to the host, and releaseOutput clears and closes it.
 * registeredHolders records which holder each slot listens to, and surfaceHolders records which
 * holder currently owns a live output.
 */
package com.taobao.taopai.stage;

import android.view.SurfaceHolder;

import com.taobao.taopai.opengl.GLThreadProxy;
import com.taobao.taopai.opengl.GlContext;
import com.taobao.taopai.opengl.RenderOutput;
import com.taobao.tixel.log.TixelLog;

public class SurfaceHolderOutput extends StageOutput implements SurfaceHolder.Callback {

    public static final int RENDER_OUTPUT_INDEX_MAIN = 0;
    public static final int RENDER_OUTPUT_INDEX_STICKER = 1;
    public static final int MAX_RENDER_OUTPUT_NUM = 2;

    private final StageHost host;
    private final GLThreadProxy glThread;
    private SurfaceHolder[] registeredHolders = new SurfaceHolder[MAX_RENDER_OUTPUT_NUM];
    private SurfaceHolder[] surfaceHolders = new SurfaceHolder[MAX_RENDER_OUTPUT_NUM];

    protected RenderOutput[] outputs = new RenderOutput[MAX_RENDER_OUTPUT_NUM];

    public SurfaceHolderOutput(StageHost host) {
        this.host = host;
        this.glThread = host.getGlContext();
    }

    /**
     * Swapping holders removes this callback from the old holder and posts the release of its
     * output; passing null only detaches.
     */
    public void setSurfaceHolder(SurfaceHolder holder) {
        final SurfaceHolder detached = registeredHolders[RENDER_OUTPUT_INDEX_MAIN];
        if (detached != null) {
            detached.removeCallback(this);
            glThread.post(() -> onHolderReplaced(detached));
        }
        registeredHolders[RENDER_OUTPUT_INDEX_MAIN] = holder;
        if (holder != null) {
            holder.addCallback(this);
        }
    }

    private void onHolderReplaced(SurfaceHolder holder) {
        releaseOutput(holder);
    }

    private void onSurfaceCreated(SurfaceHolder holder) {
        createOutput(holder);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        glThread.post(() -> onSurfaceCreated(holder));
    }

    private void onSizeChanged(SurfaceHolder holder, int width, int height) {
        resizeOutput(holder, width, height);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        glThread.post(() -> onSizeChanged(holder, width, height));
    }

    private void resizeOutput(SurfaceHolder holder, int width, int height) {
        int offset;
        // Linear search by identity; an offset equal to MAX_RENDER_OUTPUT_NUM means the holder has
        // no live output, and the event is dropped.
        for (offset = 0; offset < MAX_RENDER_OUTPUT_NUM && holder != surfaceHolders[offset]; ++offset) {
        }

        if (offset < MAX_RENDER_OUTPUT_NUM) {
            if (null == outputs[offset]) {
                TixelLog.warn("SurfaceOutput", "ignoring size change, no surface");
                return;
            }
            // The output is refreshed before the host gets its new width and height.
            outputs[offset].refresh();
            host.setOutputSurfaceRect(outputs[offset], offset, width, height);
        }
    }

    private void onSurfaceDestroyed(SurfaceHolder holder) {
        releaseOutput(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        glThread.post(() -> onSurfaceDestroyed(holder));
    }

    private void createOutput(SurfaceHolder holder) {
        int offset;
        // Matched against registeredHolders, because surfaceHolders is filled only after creation
        // succeeds. On failure the slot stays empty, so later resize and release events for this
        // holder are ignored.
        for (offset = 0; offset < MAX_RENDER_OUTPUT_NUM && holder != registeredHolders[offset]; ++offset) {
        }

        if (offset < MAX_RENDER_OUTPUT_NUM) {
            final GlContext caps = glThread.getCapabilities();
            try {
                outputs[offset] = caps.createRenderTarget(holder);
            } catch (Exception err) {
                TixelLog.errorWithThrowable("SurfaceOutput", "surface maybe invalid", err);
                return;
            }
            surfaceHolders[offset] = holder;
        }
    }

    private void releaseOutput(SurfaceHolder holder) {
        int offset;
        for (offset = 0; offset < MAX_RENDER_OUTPUT_NUM && holder != surfaceHolders[offset]; ++offset) {
        }

        if (offset < MAX_RENDER_OUTPUT_NUM) {
            // The host is detached from the output before the output is closed; 0 × 0 goes with
            // the null target.
            host.setOutputSurfaceRect(null, offset, 0, 0);
            if (null != outputs[offset]) {
                outputs[offset].close();
                outputs[offset] = null;
            }
            surfaceHolders[offset] = null;
        }
    }

}
