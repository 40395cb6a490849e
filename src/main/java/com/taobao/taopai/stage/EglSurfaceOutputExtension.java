/*
 * Turns an EGL window surface into a render output for the host, running all work as tasks on the
 * host command queue. setEglSurface queues removal of the current output and, for a non-null
 * surface, creation of a new one. The new output reaches the host only when a later size change
 * for the same surface arrives through doSizeChanged. currentOutputEglSurface records which
 * surface the output belongs to, so size changes reported for any other surface are ignored.
 */
package com.taobao.taopai.stage;

import android.opengl.EGLSurface;

import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.GraphicsDevice;
import com.taobao.taopai.opengl.RenderOutput;
import com.taobao.tixel.logging.Log;

public class EglSurfaceOutputExtension extends AbstractExtension {
    private final DefaultCommandQueue commandQueue;
    private final ExtensionHost host;

    protected RenderOutput currentOutput;
    private EGLSurface currentOutputEglSurface;

    public EglSurfaceOutputExtension(ExtensionHost host) {
        this.host = host;
        this.commandQueue = host.getCommandQueue();
    }


    public void setEglSurface(EGLSurface eglSurface) {
        // Destroy is queued before create, so the host has already let go of the old output when
        // the new one is built.
        commandQueue.enqueue(() -> doDestroyRenderOutput());
        if (eglSurface != null) {
            commandQueue.enqueue(() -> doCreateRenderOutput(eglSurface));
        }
    }

    public void doSizeChanged(EGLSurface eglSurface, int width, int height) {
        commandQueue.enqueue(() -> sizeChanged(eglSurface,width, height));
    }

    private void sizeChanged(EGLSurface eglSurface, int width, int height) {
        // This is an identity check; after a failed creation the recorded surface is null, so size
        // changes are ignored until a new surface is set.
        if (eglSurface != currentOutputEglSurface) {
            Log.w("SurfaceOutput", "ignoring size change from an unknown SurfaceHolder");
            return;
        }

        if (currentOutput == null) {
            Log.w("SurfaceOutput", "ignoring size change, no surface");
            return;
        }
        // The output refreshes its size before its width and height are compared with the reported
        // ones.
        this.currentOutput.onSizeChanged();
        final int output_width = currentOutput.getWidth();
        final int output_height = currentOutput.getHeight();

        if ((output_width != width) || (output_height != height)) {
            Log.w("SurfaceOutput", "surface sizes do not match, recreating");

            currentOutput.close();
            currentOutput = null;

            final GraphicsDevice device = commandQueue.getDevice();

            try {
                currentOutput = device.createWindowSurfaceRenderOutputFromEglSurface(eglSurface);
            } catch (Exception ex) {
                Log.e("SurfaceOutput", "surface maybe invalid", ex);
                // The error goes to the tracker with code 0, and the surface is forgotten so later
                // size changes for it are skipped.
                host.getTracker().sendError(0, ex);
                currentOutputEglSurface = null;
                return;
            }
        }
        host.setRenderOutput(currentOutput, width, height);
    }

    private void doCreateRenderOutput(EGLSurface eglSurface) {

        final GraphicsDevice device = commandQueue.getDevice();

        try {
            // Creation does not give the output to the host; sizeChanged does that once the
            // surface size is known.
            currentOutput = device.createWindowSurfaceRenderOutputFromEglSurface(eglSurface);
        }catch (Exception ex){
            Log.e("SurfaceOutput","surface maybe invalid",ex);
            currentOutputEglSurface=null;
            return;
        }

        currentOutputEglSurface = eglSurface;
    }

    private void doDestroyRenderOutput() {
        host.setRenderOutput(null, 0, 0);
        if (currentOutput != null) {
            currentOutput = null;
        }
    }
}
