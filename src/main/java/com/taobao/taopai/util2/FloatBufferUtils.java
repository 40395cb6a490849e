/*
 * Copies floats into a new direct byte buffer in native byte order; the shorter overloads default
 * the offset to 0 and the count to the whole array.
 */
package com.taobao.taopai.util2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class FloatBufferUtils {

    public static ByteBuffer toNativeBuffer(float data[]) {
        return toNativeBuffer(data, data.length);
    }

    public static ByteBuffer toNativeBuffer(float data[], int count) {
        return toNativeBuffer(data, 0, count);
    }

    public static ByteBuffer toNativeBuffer(float data[], int offset, int count) {
        // Four bytes per float, so a count of 3 allocates 12 bytes.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(count * Float.BYTES);
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
        // Only the float view advances, so the returned buffer stays at position 0; an offset plus
        // count past the array's end throws IndexOutOfBoundsException.
        floatBuffer.put(data, offset, count);
        return byteBuffer;
    }
}
