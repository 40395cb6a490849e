/*
 * Implements Draw2D on top of a native library. The constructor gets a native instance handle for
 * the requested version and asks that instance for the minimum parameter-buffer size. Callers get
 * a buffer from allocateAlignedBuffer, fill it with the set methods, each of which first checks
 * that the buffer is non-null and large enough, and pass it to a NativeDraw2DContext from
 * createContext3, whose own context buffer comes from the supplied factory. Color info is reduced
 * to a full-range flag and a color model before it is passed to native code.
 */
package com.taobao.tixel.graphics.opengl;

import android.support.annotation.NonNull;

import com.taobao.taopai.tracking.ErrorReporter;
import com.taobao.tixel.graphics.color.ColorInfo;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.concurrent.Callable;

public class NativeDraw2D implements Draw2D {

    public static final int VERSION_1 = 1;

    /**
     * Native instance handle, used in every native call; the constructor rejects zero.
     */
    private final long instance;
    /**
     * Minimum parameter-buffer capacity, queried once from the native instance; checkBuffer
     * enforces it and allocateAlignedBuffer sizes buffers from it.
     */
    private final int bufferSize;

    private final ErrorReporter errorHandler;
    /**
     * Supplies the memory that each native context is created in.
     */
    private final Callable<ByteBuffer> bufferFactory;
    /**
     * Format that nCreateContext receives for every context.
     */
    private final int format;

    public NativeDraw2D(
        @NonNull Callable<ByteBuffer> bufferFactory,
        int version,
        int format,
        @NonNull ErrorReporter errorHandler
    ) {
        if (null == bufferFactory) {
            throw new NullPointerException();
        }
        instance = nGetInstance(version);
        // A zero handle means no native instance exists for this version, and the constructor
        // fails with IllegalArgumentException.
        if (0 == instance) {
            throw new IllegalArgumentException();
        }

        this.errorHandler = errorHandler;
        this.bufferFactory = bufferFactory;
        this.format = format;
        // Runs only after the handle check, because the query needs a valid instance.
        bufferSize = nQueryInteger(instance, 2);
    }

    @Override
    public Draw2DContext2 createContext() {
        return createContext3();
    }

    @Override
    public ByteBuffer allocateAlignedBuffer() {
        int alignment = nQueryInteger(instance, 3);
        // Over-allocates by alignment minus 1 bytes so that an aligned start always fits inside
        // the buffer.
        ByteBuffer buffer = ByteBuffer.allocateDirect(bufferSize + alignment - 1);
        long address = nGetDirectBufferAddress(buffer);
        // Rounds the address up with a mask, which assumes the alignment is a power of two; for
        // example, address 1003 with alignment 16 gives 1018 masked to 1008, so the offset is 5.
        long aligned = (address + alignment - 1) & (~(alignment - 1));
        long offset = aligned - address;
        if (offset > 0) {
            // Slicing at the offset makes index 0 the aligned byte; since the offset is at most
            // alignment minus 1, the slice keeps at least bufferSize bytes.
            buffer.position((int) offset);
            return buffer.slice();
        } else {
            // The buffer is already aligned, so it is returned whole, including its spare bytes.
            return buffer;
        }
    }

    /**
     * Returns null after reporting the exception when the factory throws; a null buffer from the
     * factory or a zero native handle throws instead.
     */
    public NativeDraw2DContext createContext3() {
        ByteBuffer contextBuffer;
        try {
            contextBuffer = bufferFactory.call();
        } catch (Exception e) {
            errorHandler.reportException(e);
            return null;
        }
        if (null == contextBuffer) {
            throw new NullPointerException();
        }
        long handle = nCreateContext(instance, contextBuffer, format);
        if (0 == handle) {
            // A zero context handle is treated as a failed native allocation.
            throw new OutOfMemoryError();
        }
        return new NativeDraw2DContext(handle, errorHandler);
    }

    @Override
    public void setOutputLayout(ByteBuffer buffer, int width, int height, int stride, ColorInfo color) {
        checkBuffer(buffer);
        boolean fullRange;
        int colorModel;
        if (null != color) {
            colorModel = color.colorModel;
            // Only a fullRange of exactly 1 counts as full range; any other value means limited
            // range.
            fullRange = 1 == color.fullRange;
        }
        else {
            // With no color info, limited range and color model 2 are used.
            fullRange = false;
            colorModel = 2;
        }
        nSetOutputLayout(instance, buffer, width, height, stride, fullRange, colorModel);
    }

    @Override
    public void setDestRect(ByteBuffer buffer, float left, float top, float right, float bottom) {
        checkBuffer(buffer);
        // Selector 2 marks the destination rectangle, and setSourceRect uses 1.
        nSetRectF(instance, buffer, 2, left, top, right, bottom);
    }

    @Override
    public void setSourceRect(ByteBuffer buffer, float left, float top, float right, float bottom) {
        checkBuffer(buffer);
        nSetRectF(instance, buffer, 1, left, top, right, bottom);
    }

    @Override
    public void setImageLayout(ByteBuffer buffer, int width, int height, int pixelStride, int rowStride, ColorInfo color) {
        checkBuffer(buffer);
        boolean fullRange;
        int colorModel;
        if (null != color) {
            colorModel = color.colorModel;
            fullRange = 1 == color.fullRange;
        }
        else {
            // Uses the same defaults as setOutputLayout when no color info is given.
            fullRange = false;
            colorModel = 2;
        }
        nSetImageLayout(instance, buffer, width, height, pixelStride, rowStride, fullRange, colorModel);
    }

    @Override
    public void setImageTexture(ByteBuffer buffer, int id, int kind, float[] matrix) {
        checkBuffer(buffer);
        nSetImageTexture(instance, buffer, id, kind, matrix);
    }

    private void checkBuffer(ByteBuffer buffer) {
        if (null == buffer) {
            throw new NullPointerException();
        }
        // Compares capacity, not remaining bytes, so a position set on the buffer does not affect
        // the check.
        if (buffer.capacity() < bufferSize) {
            throw new BufferOverflowException();
        }
    }

    private static native long nGetInstance(int version);

    private static native int nQueryInteger(long instance, int key);

    private static native long nGetDirectBufferAddress(ByteBuffer buffer);

    private static native long nCreateContext(long instance, ByteBuffer buffer, int format);

    private static native int nSetRectF(
        long instance,
        ByteBuffer buffer,
        int which,
        float left,
        float top,
        float right,
        float bottom
    );

    private static native void nSetOutputLayout(long instance, ByteBuffer buffer,  int oWidth, int oHeight, int oStride, boolean full, int colorModel);
    private static native void nSetImageLayout(long instance, ByteBuffer buffer,  int iWidth, int iHeight, int iBpp, int iStride, boolean full, int colorModel);
    private static native void nSetImageTexture(long instance, ByteBuffer buffer,  int textureUnit, int textureTarget, float[] matrix);
}
