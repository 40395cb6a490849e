/*
 * Draws a four-vertex triangle strip with one shader pipeline into a framebuffer. The setters post
 * their changes to the command queue, so each takes effect before any draw queued after it.
 * doSetTexture and the doDraw methods act immediately and belong on the queue's thread.
 * doBindPipeline reads the pipeline's flat descriptor tables: it uploads uniforms from the
 * binding's float buffers, binds textures with their samplers and points vertex attributes into
 * the array buffer. doUpdateSampler skips the GL parameter calls when a texture already carries
 * the same sampler.
 */
package com.taobao.taopai.opengl;

import android.opengl.GLES20;

import com.taobao.taopai.tracking.Trackers;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.Arrays;

public class DrawPass {
    /**
     * Set after the first null-texture report, so the tracker receives at most one such message
     * for the life of the class.
     */
    private static boolean sNullTextureErrorReported;

    /**
     * Assigned on the queue thread by setArrayBuffer; doDraw needs it non-null because
     * doBindPipeline reads its id.
     */
    protected ArrayBuffer arrayBuffer;

    private final DefaultCommandQueue commandQueue;
    private final Pipeline pipeline;
    private final PipelineBinding pipelineBinding;

    public DrawPass(DefaultCommandQueue commandQueue, Pipeline pipeline) {
        this.commandQueue = commandQueue;
        this.pipeline = pipeline;
        this.pipelineBinding = new PipelineBinding(pipeline);
    }

    public void setUniformBuffer(ByteBuffer uniformBufferData) {
        commandQueue.enqueue(() -> {
            pipelineBinding.setUniformBuffer(0, uniformBufferData);
        });
    }

    public void setArrayBuffer(ArrayBuffer buffer) {
        commandQueue.enqueue(new Runnable() {
            @Override
            public void run() {
                arrayBuffer = buffer;
            }
        });
    }

    public void setSamplers(Sampler sampler) {
        commandQueue.enqueue(() -> {
            pipelineBinding.setSamplers(sampler);
        });
    }

    public void doSetTexture(int index, Texture texture) {
        pipelineBinding.setTexture(index, texture);
    }

    public void doDrawAndCommit(OutputSpec outputSpec) {
        final RenderOutput output = outputSpec.output;
        // Making the output current before drawing and swapping after sends the GL calls to the
        // output's surface; both calls throw if not on the queue thread.
        commandQueue.setCurrentSurface(output);
        doDraw(outputSpec);
        commandQueue.commit(output);
    }

    public void doDraw(OutputSpec outputSpec) {
        final int framebuffer = outputSpec.framebuffer;
        final int viewportX = outputSpec.viewportX;
        final int viewportY = outputSpec.viewportY;
        final int viewportWidth = outputSpec.viewportWidth;
        final int viewportHeight = outputSpec.viewportHeight;

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glViewport(
            viewportX, viewportY,
            viewportWidth, viewportHeight);
        doBindPipeline(pipeline, pipelineBinding, arrayBuffer);
        // Four vertices in a strip form two triangles sharing an edge.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    public static void doBindPipeline(Pipeline pipeline, PipelineBinding pipelineParams, ArrayBuffer arrayBuffer) {
        GLES20.glUseProgram(pipeline.id);

        // bind uniforms; each descriptor has 5 elements: location, buffer index, type, count, byte offset
        int[] uniformDescriptorList = pipeline.uniformDescriptorList;
        for (int i = 0; i < uniformDescriptorList.length; i += 5) {
            int uniformLocation = uniformDescriptorList[i + 0];
            int bufferIndex = uniformDescriptorList[i + 1];
            int type = uniformDescriptorList[i + 2];
            int length = uniformDescriptorList[i + 3];
            int offset = uniformDescriptorList[i + 4];

            FloatBuffer floatBuffer = pipelineParams.uniformBufferF[bufferIndex];
            // The position is counted in floats, so byte offsets are divided by 4: a buffer offset
            // of 64 plus a uniform offset of 16 gives position 20.
            floatBuffer.position((pipelineParams.uniformBufferOffset[bufferIndex] + offset) / Float.BYTES);

            // Types not listed, such as integer uniforms, are skipped with no upload.
            switch (type) {
            case GLES20.GL_FLOAT_VEC2:
                GLES20.glUniform2fv(uniformLocation, length, floatBuffer);
                break;
            case GLES20.GL_FLOAT_VEC3:
                GLES20.glUniform3fv(uniformLocation, length, floatBuffer);
                break;
            case GLES20.GL_FLOAT_VEC4:
                GLES20.glUniform4fv(uniformLocation, length, floatBuffer);
                break;
            case GLES20.GL_FLOAT_MAT2:
                GLES20.glUniformMatrix2fv(uniformLocation, length, false, floatBuffer);
                break;
            case GLES20.GL_FLOAT_MAT3:
                GLES20.glUniformMatrix3fv(uniformLocation, length, false, floatBuffer);
                break;
            case GLES20.GL_FLOAT_MAT4:
                GLES20.glUniformMatrix4fv(uniformLocation, length, false, floatBuffer);
                break;
            case GLES20.GL_FLOAT:
                GLES20.glUniform1fv(uniformLocation, length, floatBuffer);
                break;
            }
        }

        // bind samplers
        for (int i = 0; i < pipeline.samplerList.length; i++) {
            int[] descriptor = pipeline.samplerList[i];
            int textureUnit = descriptor[0];
            int textureType = descriptor[1];

            Texture texture = pipelineParams.textureList[i];
            Sampler sampler = pipelineParams.samplerList[i];

            // The unit must be a GL enum such as GL_TEXTURE0 + n, not a plain index, because
            // glActiveTexture takes that form.
            GLES20.glActiveTexture(textureUnit);
            if (null == texture) {
                // A missing texture leaves whatever was already bound on this unit; it is only
                // reported, never thrown.
                sendNullTextureError(pipelineParams.textureList);
            } else {
                GLES20.glBindTexture(textureType, texture.id);
                doUpdateSampler(textureType, texture, sampler);
            }
        }

        // bind vertex attributes
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, arrayBuffer.id);
        for (int[] descriptor : pipeline.attribList) {
            int index = descriptor[0];
            int size = descriptor[1];
            int type = descriptor[2];
            int stride = descriptor[3];
            int offset = descriptor[4];
            GLES20.glEnableVertexAttribArray(index);
            GLES20.glVertexAttribPointer(index, size, type, false, stride, offset);
        }
    }

    public static void doClear() {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        // Resets only the first eight attribute arrays and texture units.
        for (int i = 0; i < 8; i++) {
            GLES20.glDisableVertexAttribArray(i);
        }

        for (int i = 0; i < 8; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
    }

    public static void doUpdateSampler(Texture texture, Sampler sampler) {
        // The comparison is by reference, so an equal but distinct Sampler still triggers the bind
        // and the parameter upload.
        if (texture.sampler == sampler) {
            return;
        }

        // Binds to texture.target on the active unit, which replaces that unit's binding as a side
        // effect.
        GLES20.glBindTexture(texture.target, texture.id);
        doUpdateSampler(texture.target, texture, sampler);
    }

    public static void doUpdateSampler(int target, Texture texture, Sampler sampler) {
        if (texture.sampler == sampler) {
            return;
        }

        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, sampler.minFilter);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, sampler.magFilter);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, sampler.wrapS);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, sampler.wrapT);

        // Caches the applied sampler on the texture, so later draws with it skip the four
        // parameter calls.
        texture.sampler = sampler;
    }

    private static void sendNullTextureError(Texture[] allTextures) {
        if (sNullTextureErrorReported) {
            return;
        }
        sNullTextureErrorReported = true;
        // Passes the texture list as a lambda, so its string is produced only if the lambda is
        // invoked.
        Trackers.TRACKER.sendMessage("NULL_TEXTURE", null, null, () -> Arrays.toString(allTextures));
    }
}
