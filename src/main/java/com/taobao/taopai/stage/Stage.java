/*
 * Owns a native stage created with a message queue pointer, an AssetManager and this object as
 * callback target. Callers set a renderer, scene, size and time and then render into a
 * framebuffer. Readiness is either polled with isReady or delivered through handleMessage to the
 * ReadyListener. release frees the native stage once and zeroes the handle.
 */
package com.taobao.taopai.stage;

import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;

import com.taobao.taopai.jni2.MessageQueue;
import com.taobao.tixel.log.TixelLog;

public class Stage implements Handler.Callback {
    public static final int RENDERER_SIMPLE = 1;

    private long handle;
    private SceneElement scene;
    private ReadyListener listener;

    public Stage(MessageQueue messageQueue, AssetManager assetManager) {
        this.handle = nInitialize(messageQueue.getPointer(), this, assetManager);
    }

    public void setRenderer(int renderer) {
        nSetRenderer(handle, renderer);
    }

    /**
     * Repeated calls do nothing once the handle is 0.
     */
    public void release() {
        if (0 == this.handle) {
            return;
        }
        nRelease(handle);
        this.handle = 0;
    }

    @Override
    protected void finalize() {
        // Logs only; the native stage is not freed here.
        if (0 != this.handle) {
            TixelLog.error("Stage", "leaking " + this);
        }
    }

    public void setListener(ReadyListener listener) {
        this.listener = listener;
    }

    public void setScene(SceneElement scene) {
        // The Java field keeps the SceneElement reachable while native holds its handle; a null
        // scene is sent as handle 0.
        this.scene = scene;
        // care must be taken of GC hazard
        nSetScene(handle, (null != scene) ? scene.getHandle() : 0);
    }

    public void setTime(float time) {
        nSetTime(handle, time);
    }

    public void render(int fbo) {
        nRender(handle, fbo);
    }

    public void setSize(int width, int height) {
        nSetSize(handle, width, height);
    }

    public boolean isReady() {
        return nIsReady(handle);
    }

    private void notifyReady() {
        if (null != listener) {
            listener.onReady(this);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            // Message 2 notifies the ready listener; message 1 and any others are accepted with no
            // action.
            switch (msg.what) {
                case 1:
                    break;

                case 2:
                    notifyReady();
                    break;
            }
        } catch (Throwable e) {
            // Errors from the listener are logged rather than thrown to the Looper, and true is
            // always returned.
            TixelLog.errorWithThrowable("Stage", "uncaught exception", e);
        }
        return true;
    }

    private static native long nInitialize(long messageQueueHandle, Stage stage, AssetManager assetManager);

    private static native boolean nIsReady(long handle);

    private static native void nRelease(long handle);

    private static native void nRender(long handle, int fbo);

    private static native void nSetRenderer(long handle, int renderer);

    private static native void nSetScene(long handle, long scene);

    private static native void nSetSize(long handle, int width, int height);

    private static native void nSetTime(long handle, float time);

    public interface ReadyListener {
        void onReady(Stage stage);
    }
}
