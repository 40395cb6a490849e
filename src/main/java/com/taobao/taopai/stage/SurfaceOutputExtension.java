/*
 * Connects up to two Android surfaces to the rendering host as window render outputs: slot 0 is
 * the main output and slot 1 the sticker output. SurfaceHolder callbacks are turned into tasks on
 * the command queue, where render outputs are created, resized and closed with the GL device.
 * setOutputHolders records which holder each slot wants, and renderOutputHolders records which
 * holder owns a live output. Creation matches on the first array; resize and destroy match on the
 * second. The host receives a slot's output only on a size change, and is told to drop it before
 * the output is closed.
 */
package com.taobao.taopai.stage;

import android.view.SurfaceHolder;

import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.GraphicsDevice;
import com.taobao.taopai.opengl.RenderOutput;
import com.taobao.tixel.logging.Log;

public class SurfaceOutputExtension extends AbstractExtension implements SurfaceHolder.Callback {

    public static final int MAX_RENDER_OUTPUT_NUM = 2;
    public static final int RENDER_OUTPUT_INDEX_MAIN = 0;
    public static final int RENDER_OUTPUT_INDEX_STICKER = 1;

    private final ExtensionHost host;

    private final DefaultCommandQueue commandQueue;
    /**
     * The holder requested for each slot; only setSurfaceHolder writes it, and only for the main
     * slot.
     */
    private SurfaceHolder[] setOutputHolders = new SurfaceHolder[MAX_RENDER_OUTPUT_NUM];
    /**
     * The holder whose render output in the same slot is live; it stays null if creation failed.
     */
    private SurfaceHolder[] renderOutputHolders = new SurfaceHolder[MAX_RENDER_OUTPUT_NUM];
    protected RenderOutput[] renderOutputs = new RenderOutput[MAX_RENDER_OUTPUT_NUM];

    public SurfaceOutputExtension(ExtensionHost host) {
        this.host = host;
        commandQueue = host.getCommandQueue();
    }

    // only main
    public void setSurfaceHolder(SurfaceHolder holder) {
        final SurfaceHolder oldHolder = setOutputHolders[RENDER_OUTPUT_INDEX_MAIN];
        // replacing
        if (null != oldHolder) {
            // Removing the callback stops further events from the old holder, and its output is
            // torn down on the command queue.
            oldHolder.removeCallback(this);
            commandQueue.enqueue(() -> doDestroyRenderOutput(oldHolder));
        }
        setOutputHolders[RENDER_OUTPUT_INDEX_MAIN] = holder;
        if (null != holder) {
            holder.addCallback(this);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Device work runs on the command queue rather than on the thread that delivers
        // SurfaceHolder callbacks.
        commandQueue.enqueue(() -> doCreateRenderOutput(holder));
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        commandQueue.enqueue(() -> doSizeChanged(holder, width, height));
    }

    /**
     * Matching on renderOutputHolders means a holder whose output was never created falls through,
     * with index == MAX_RENDER_OUTPUT_NUM, and nothing happens.
     */
    private void doSizeChanged(SurfaceHolder surface, int width, int height) {
        int index = 0;
        for (; index < MAX_RENDER_OUTPUT_NUM; index++) {
            if (surface == renderOutputHolders[index]) {
                break;
            }
        }

        if (index < MAX_RENDER_OUTPUT_NUM) {
            if (null == renderOutputs[index]) {
                Log.w("SurfaceOutput", "ignoring size change, no surface");
                return;
            }
            renderOutputs[index].onSizeChanged();
            // The host learns of the output and its size only here, so a created output stays
            // unused until a size change arrives.
            host.setRenderOutput(renderOutputs[index], index, width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        commandQueue.enqueue(() -> doDestroyRenderOutput(holder));
    }

    /**
     * Matching on setOutputHolders means a holder that has already been replaced gets no output.
     */
    private void doCreateRenderOutput(SurfaceHolder surface) {
        int index = 0;
        for (; index < MAX_RENDER_OUTPUT_NUM; index++) {
            if (surface == setOutputHolders[index]) {
                break;
            }
        }
        if (index < MAX_RENDER_OUTPUT_NUM) {
            final GraphicsDevice device = commandQueue.getDevice();
            // XXX: lifecycle management ?
            try {
                renderOutputs[index] = device.createWindowSurfaceRenderOutput(surface);
            } catch (Exception exception) {
                Log.e("SurfaceOutput", "surface maybe invalid", exception);
                // Returning before the holder is recorded leaves the slot empty, so later size
                // changes and destroys for this holder are no-ops.
                return;
            }
            renderOutputHolders[index] = surface;
        }

    }

    private void doDestroyRenderOutput(SurfaceHolder surface) {
        int index = 0;
        // may be will not get the same surface ?
        for (; index < MAX_RENDER_OUTPUT_NUM; index++) {
            if (surface == renderOutputHolders[index]) {
                break;
            }
        }
        if (index < MAX_RENDER_OUTPUT_NUM) {
            // The host drops the output before it is closed, so it never renders into a closed
            // surface.
            host.setRenderOutput(null, index, 0, 0);
            if (null != renderOutputs[index]) {
                renderOutputs[index].close();
                renderOutputs[index] = null;
            }
            renderOutputHolders[index] = null;
        }
    }
}
