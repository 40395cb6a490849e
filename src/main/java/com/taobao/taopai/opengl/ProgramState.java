/*
 * Holds per-draw inputs for one ShaderProgram. Float buffers and strides are indexed by layout
 * slot and sized by the program's slotCount. Sampler states and textures are indexed by entry of
 * attributeLocations, and every sampler starts as TextureSampler.DEFAULT.
 */
package com.taobao.taopai.opengl;

import android.support.annotation.NonNull;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

public class ProgramState
{
    final FloatBuffer[] buffers;
    final int[] strides;
    final TextureSampler[] states;
    final Texture[] textures;

    public ProgramState(ShaderProgram program)
    {
        buffers = new FloatBuffer[program.slotCount];
        strides = new int[program.slotCount];

        // Sized by attributeLocations, not uniformLocations, and textures below uses the same
        // length.
        states = new TextureSampler[program.attributeLocations.length];
        for (int i = 0; i < states.length; ++i)
        {
            states[i] = TextureSampler.DEFAULT;
        }

        textures = new Texture[states.length];
    }

    public void setBuffer(int slot, ByteBuffer buffer)
    {
        // The float view shares content with the byte buffer from its current position and takes
        // its byte order.
        buffers[slot] = buffer.asFloatBuffer();
    }

    public void setStride(int slot, int stride)
    {
        strides[slot] = stride;
    }

    public void uploadFloats(int slot, int offset, float[] data)
    {
        FloatBuffer buffer = buffers[slot];
        // offset is in bytes and becomes a float index, so offset 64 gives position 16. put
        // advances the position and throws if data does not fit.
        buffer.position(offset / Float.BYTES);
        buffer.put(data);
    }

    public void setState(int slot, @NonNull TextureSampler state)
    {
        states[slot] = state;
    }

    public void setAllStates(@NonNull TextureSampler state)
    {
        for (int i = 0; i < states.length; ++i)
        {
            states[i] = state;
        }
    }

    public void setTexture(int slot, Texture texture)
    {
        textures[slot] = texture;
    }
}
