/*
 * Ties one driver queue index to an Android Handler. Tasks and messages are posted to the
 * handler's looper thread. setCurrentSurface and commit refuse to run on any other thread, so
 * context work for this index reaches the driver only from there. Messages carry their own
 * Handler.Callback in obj, and handleMessage forwards to it.
 */
package com.taobao.taopai.opengl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taobao.taopai.exception.CalledFromWrongThreadException;
import com.taobao.taopai.util.ThreadCompat;

public final class DefaultCommandQueue implements Handler.Callback {
    final int index;
    final GraphicsDevice device;
    final Handler handler;
    final Driver driver;

    public DefaultCommandQueue(int index, Looper looper, Driver driver, GraphicsDevice device) {
        this.driver = driver;
        this.index = index;
        this.device = device;
        this.handler = new Handler(looper, this);
    }

    public Handler getHandler() {
        return handler;
    }

    public boolean setCurrentSurface(RenderOutput surface) throws CalledFromWrongThreadException {
        threadGuard();
        // Makes this queue's context current on the output; DriverEGL falls back to the queue's
        // default surface when the output is null.
        return driver.setCurrent(index, surface);
    }

    public void enqueue(Runnable task) {
        handler.post(task);
    }

    public void postMessage(int what, Handler.Callback callback) {
        Message message = handler.obtainMessage(what, callback);
        message.sendToTarget();
    }

    public void postMessage(int what, int arg1, int arg2, Handler.Callback callback) {
        Message message = handler.obtainMessage(what, arg1, arg2, callback);
        message.sendToTarget();
    }

    public GraphicsDevice getDevice() {
        return device;
    }

    public boolean commit(RenderOutput surface) throws CalledFromWrongThreadException {
        threadGuard();
        return driver.commit(index, surface);
    }

    private void threadGuard() throws CalledFromWrongThreadException {
        if (!ThreadCompat.isCurrentThread(handler)) {
            throw new CalledFromWrongThreadException();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.obj instanceof Handler.Callback) {
            Handler.Callback target = (Handler.Callback)msg.obj;
            return target.handleMessage(msg);
        } else {
            // Messages without a callback object are reported as handled, so the Handler does not
            // process them further.
            return true;
        }
    }

    public final boolean hasMessage(int what) {
        return handler.hasMessages(what);
    }

    public FenceSync createFenceSync() {
        // Throws rather than returning null when the device description lacks ES3 fence sync.
        if (!device.getDescription().hasFenceSyncES3()) {
            throw new UnsupportedOperationException("fence sync not supported");
        }

        return new FenceSyncES3(this);
    }

    public void enqueueAndReleaseFenceSync(FenceSync sync) {
        // Hands the fence to this queue, then closes it immediately after enqueueing.
        sync.enqueueTo(this);
        sync.close();
    }
}
