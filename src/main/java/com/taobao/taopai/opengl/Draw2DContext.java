/*
 * Wraps a native 2D drawing context behind a handle: the constructor creates it from an
 * AssetManager, configure sets the output format and size, drawImage or drawRect hands a parameter
 * buffer to native code, and close releases it. The static helpers fill a 316-byte direct buffer
 * in native byte order: two float vectors at bytes 0 and 16, three ints at byte 32, and 68-byte
 * cells from byte 44.
 */
package com.taobao.taopai.opengl;

import android.content.res.AssetManager;
import android.support.annotation.NonNull;

import com.taobao.tixel.graphics.opengl.Draw2DContext2;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A wrapper for the JNI Draw2D context
 *
 * Process:
 * - Initialize with the shared JNI context
 * - Configure for the desired output dimensions and color format
 * - Write the shared parameter structure
 * - Draw
 */
@Deprecated
public final class Draw2DContext extends Draw2DContext2 {
    /**
     * Zero after close, which is how close knows the native context is already released.
     */
    private long handle;

    public Draw2DContext(@NonNull AssetManager assets) {
        if (null == assets) {
            throw new NullPointerException();
        }

        this.handle = nInitialize(assets);
    }

    @Override
    public void close() {
        if (0 != handle) {
            nDispose(this.handle);
            this.handle = 0L;
        }
    }

    @Override
    public void configure(int format, int width, int height) {
        nSetOutputLayout(this.handle, format, width, height);
    }

    public void drawImage(ByteBuffer params) {
        nDrawImage(this.handle, params);
    }

    @Override
    public void drawRect(ByteBuffer parameter) {
        drawImage(parameter);
    }

    public static ByteBuffer allocateParamBuffer() {
        // 316 is 44 header bytes plus four 68-byte cells, so cells 0 to 3 fit exactly.
        final ByteBuffer params = ByteBuffer.allocateDirect(316);
        params.order(ByteOrder.nativeOrder());
        return params;
    }

    /*
     * Each cell takes 68 bytes starting at byte 44: an int followed by the floats.
     */
    public static void putFloatsAt(ByteBuffer params, int cell, int header, float[] data) {
        ((Buffer) params).position(cell * 68 + 44);
        // For cell 2 the int goes at byte 2*68+44 = 180; a cell holds one int plus 16 floats, so
        // longer data runs into the next cell.
        params.putInt(header);
        for (float item : data) {
            params.putFloat(item);
        }
    }

    public static void putIntTriple(ByteBuffer params, int r, int g, int b) {
        ((Buffer) params).position(8 * Float.BYTES);
        // Writes bytes 32 to 43, ending where cell 0 starts.
        params.putInt(r);
        params.putInt(g);
        params.putInt(b);
    }

    public static void putSecondVector(ByteBuffer params, float x, float y, float z, float w) {
        ((Buffer) params).position(4 * Float.BYTES);
        params.putFloat(x);
        params.putFloat(y);
        params.putFloat(z);
        params.putFloat(w);
    }

    public static void putFirstVector(ByteBuffer params, float x, float y, float z, float w) {
        ((Buffer) params).position(0 * Float.BYTES);
        params.putFloat(x);
        params.putFloat(y);
        params.putFloat(z);
        params.putFloat(w);
    }

    private static native long nInitialize(AssetManager assets);
    private static native void nDispose(long handle);
    private static native void nDrawImage(long handle, ByteBuffer parameter);
    private static native void nSetOutputLayout(long handle, int format, int width, int height);
}
