/*
 * Collects the per-draw resources for one Pipeline: a sampler and a texture for each sampler slot,
 * and a float view plus a byte offset for each uniform block. Callers fill slots through the
 * setters. putUniformData then writes floats straight into the byte buffer given to
 * setUniformBuffer.
 */
package com.taobao.taopai.opengl;

import android.support.annotation.NonNull;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

public class PipelineBinding {

    final Sampler[] samplerList;
    final Texture[] textureList;

    final FloatBuffer[] uniformBufferF;
    final int[] uniformBufferOffset;

    /**
     * Every sampler slot starts at Sampler.DEFAULT, while texture and uniform-buffer slots stay
     * null until set, so each uniform block needs a buffer before data is put into it.
     */
    public PipelineBinding(Pipeline pipeline) {
        uniformBufferF = new FloatBuffer[pipeline.uniformBlockCount];
        uniformBufferOffset = new int[pipeline.uniformBlockCount];

        final int samplerCount = pipeline.samplerList.length;
        samplerList = new Sampler[samplerCount];
        for (int i = 0; i < samplerCount; i++) {
            samplerList[i] = Sampler.DEFAULT;
        }

        textureList = new Texture[samplerCount];
    }

    /**
     * The float view shares content with data, starts at data's current position and uses its byte
     * order, so later writes land in data itself.
     */
    public void setUniformBuffer(int index, ByteBuffer data) {
        uniformBufferF[index] = data.asFloatBuffer();
    }

    public void setUniformBufferOffset(int index, int offset) {
        uniformBufferOffset[index] = offset;
    }

    /**
     * The offset should be a multiple of 4; for example, offset 8 writes values starting at float
     * index 2, and the view's position then moves past the written floats.
     */
    public void putUniformData(int index, int offset, float[] values) {
        final FloatBuffer buffer = uniformBufferF[index];
        // offset is in bytes, the buffer is indexed in floats
        ((Buffer) buffer).position(offset / 4);
        buffer.put(values);
    }

    public void setSampler(int index, @NonNull Sampler sampler) {
        samplerList[index] = sampler;
    }

    public void setSamplers(@NonNull Sampler sampler) {
        for (int i = 0; i < samplerList.length; ++i) {
            samplerList[i] = sampler;
        }
    }

    public void setTexture(int index, Texture texture) {
        textureList[index] = texture;
    }
}
