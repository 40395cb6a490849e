/*
 * Ties one EGL context index to a Looper: work is posted or sent as messages to a Handler on that
 * looper, and makeCurrent and swapBuffers forward to the EGLHost with the stored index after
 * checking they run on that handler's thread. Messages carry their own Handler.Callback in obj,
 * which handleMessage dispatches to. Fences are created only when the device reports fence sync
 * support.
 */
package com.taobao.taopai.opengl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taobao.taopai.exception.CalledFromWrongThreadException;
import com.taobao.taopai.util2.ThreadUtils;

public final class GLThreadProxy implements Handler.Callback {
    final EGLHost platform;
    final int index;
    final GlContext capabilities;
    final Handler handler;

    public GLThreadProxy(int index, Looper looper, EGLHost platform, GlContext capabilities) {
        this.platform = platform;
        this.index = index;
        this.capabilities = capabilities;
        this.handler = new Handler(looper, this);
    }

    public Handler getHandler() {
        return this.handler;
    }

    public boolean makeCurrent(RenderOutput output) throws CalledFromWrongThreadException  {
        this.checkThread();
        return this.platform.makeCurrent(this.index, output);
    }

    public void post(Runnable r) {
        this.handler.post(r);
    }

    public void sendMessage(int what, Handler.Callback callback) {
        // The callback rides in obj so handleMessage can route the message to it.
        this.handler.obtainMessage(what, callback).sendToTarget();
    }

    public void sendMessage(int what, int arg1, int arg2, Handler.Callback callback) {
        this.handler.obtainMessage(what, arg1, arg2, callback).sendToTarget();
    }

    public GlContext getCapabilities() {
        return capabilities;
    }

    public boolean swapBuffers(RenderOutput output) throws CalledFromWrongThreadException {
        this.checkThread();
        return this.platform.swapBuffers(this.index, output);
    }

    private void checkThread() throws CalledFromWrongThreadException {
        if (!ThreadUtils.isCurrentThread(this.handler)) {
            throw new CalledFromWrongThreadException();
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.obj instanceof Handler.Callback) {
            return ((Handler.Callback)message.obj).handleMessage(message);
        }
        // Messages without a callback are still reported as handled and otherwise ignored.
        return true;
    }

    public final boolean hasMessages(int what) {
        return this.handler.hasMessages(what);
    }

    public SyncPoint createFence() {
        // Throws UnsupportedOperationException instead of returning a fence on a device without
        // fence sync.
        if (!this.capabilities.getDevice().isFenceSyncSupported()) {
            throw new UnsupportedOperationException("fence sync not supported");
        }
        return new GlFence(this);
    }

    public void waitFence(SyncPoint fence) {
        fence.waitOn(this);
        // Closes the fence after waiting, so the caller must not reuse it.
        fence.close();
    }
}
