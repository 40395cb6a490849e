package com.taobao.gpuviewx.internal.descriptors.buffer;

import android.opengl.GLES20;

import com.taobao.gpuviewx.base.gl.buffer.IGLBufferDescriptor;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The unit rectangle that GLCanvas scales to every drawn rectangle and image: four vertices of
 * three floats (x, y, z) for a triangle fan or line loop from offset 0, then their four texture
 * coordinates of two floats from offset 48.
 */
public class RectangleImageVerticesBufferDescriptor implements IGLBufferDescriptor {
    public static final String NAME = RectangleImageVerticesBufferDescriptor.class.getName();

    private static final float[] DATA = {
            0f, 0f, 0f,
            1f, 0f, 0f,
            1f, 1f, 0f,
            0f, 1f, 0f,

            0f, 0f,
            1f, 0f,
            1f, 1f,
            0f, 1f,
    };

    @Override
    public String getUniqueName() {
        return NAME;
    }

    @Override
    public int getTargetType() {
        return GLES20.GL_ARRAY_BUFFER;
    }

    @Override
    public int getSize() {
        return DATA.length * 4;
    }

    @Override
    public Buffer getData() {
        FloatBuffer buffer = ByteBuffer.allocateDirect(DATA.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(DATA).position(0);
        return buffer;
    }
}
