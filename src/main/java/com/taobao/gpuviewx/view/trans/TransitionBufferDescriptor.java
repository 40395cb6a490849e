package com.taobao.gpuviewx.view.trans;

import android.opengl.GLES20;

import com.taobao.gpuviewx.base.gl.buffer.IGLBufferDescriptor;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The full-target quad a transition is drawn on: four clip-space vertices of three floats for a
 * triangle strip, then their four texture coordinates of two floats (from float 12).
 */
public class TransitionBufferDescriptor implements IGLBufferDescriptor {
    public static final String NAME = TransitionBufferDescriptor.class.getName();

    private static final float[] DATA = {
            -1f, -1f, 0f,
            1f, -1f, 0f,
            -1f, 1f, 0f,
            1f, 1f, 0f,

            0f, 0f,
            1f, 0f,
            0f, 1f,
            1f, 1f,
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
