/*
 * Wraps a native draw context handle. drawRect passes a parameter buffer to native drawing, close
 * disposes of the handle and sets it to zero, and finalization reports a leak if the handle is
 * still non-zero. Calling drawRect after close throws NullPointerException.
 */
package com.taobao.tixel.graphics.opengl;

import com.taobao.taopai.tracking.ErrorReporter;

import java.nio.ByteBuffer;

public class NativeDraw2DContext extends Draw2DContext2 {
    private long handle;
    private final ErrorReporter errorHandler;

    NativeDraw2DContext(long handle, ErrorReporter errorHandler) {
        this.handle = handle;
        this.errorHandler = errorHandler;
    }

    @Override
    public void drawRect(ByteBuffer buffer) {
        checkNotDisposed();
        nDoDrawRect(handle, buffer);
    }

    @Override
    public void close() {
        if (0 != handle) {
            nDispose(handle);
            // Setting the handle to zero makes later close calls do nothing and turns off the leak
            // report.
            handle = 0;
        }
    }

    // reports a context that was never closed
    @Override
    protected void finalize() {
        if (0 != handle) {
            errorHandler.reportLeak(this);
        }
    }

    private void checkNotDisposed() {
        if (0 == handle) {
            throw new NullPointerException();
        }
    }

    private static native void nDoDrawRect(long handle, ByteBuffer buffer);

    private static native void nDispose(long handle);
}
