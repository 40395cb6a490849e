/*
 * Draws one shader program as a four-vertex primitive into a RenderFrame. Uniform data, sampler
 * state and the vertex buffer are handed over by posting to the GL thread, so they take effect in
 * order with other work queued there, while setTexture writes the state at once. draw makes the
 * frame's output current, calls drawTo, then swaps buffers; drawTo binds the framebuffer and
 * viewport and uses applyProgram to push uniforms, textures and vertex attributes before drawing.
 */
package com.taobao.taopai.opengl;

import android.opengl.GLES20;

import com.taobao.taopai.tracking.TrackerConstants;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.Arrays;

public class GLRenderer {
    private final GLThreadProxy glThread;
    private final ShaderProgram program;
    private final ProgramState state;
    protected GLBuffer vertexBuffer;

    public GLRenderer(GLThreadProxy glThread, ShaderProgram program) {
        this.glThread = glThread;
        this.program = program;

        this.state = new ProgramState(program);
    }

    private void setUniformData(ByteBuffer uniforms) {
        this.state.setBuffer(0, uniforms);
    }

    public void postUniformData(ByteBuffer uniforms) {
        glThread.post(() -> {
            setUniformData(uniforms);
        });
    }

    public void setVertexBuffer(GLBuffer buffer) {
        this.glThread.post(new Runnable() {
            @Override
            public void run() {
                GLRenderer.this.vertexBuffer = buffer;
            }
        });
    }

    private void setSamplerState(TextureSampler sampler) {
        this.state.setAllStates(sampler);
    }

    public void postSamplerState(TextureSampler sampler) {
        this.glThread.post(() -> this.setSamplerState(sampler));
    }

    /**
     * Not posted: the state changes at once on the calling thread, rather than in the GL thread's
     * queue order like the uniform, sampler and vertex buffer setters.
     */
    public void setTexture(int index, Texture texture) {
        this.state.setTexture(index, texture);
    }

    /**
     * Must be called within the GL thread
     */
    public void draw(RenderFrame target) {
        // makeCurrent and swapBuffers throw CalledFromWrongThreadException when not on the proxy's
        // handler thread.
        this.glThread.makeCurrent(target.output);
        this.drawTo(target);
        this.glThread.swapBuffers(target.output);
    }

    /**
     * Must be called from the GL thread
     */
    public void drawTo(RenderFrame target) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target.framebuffer);
        GLES20.glViewport(target.x, target.y, target.width, target.height);

        GLRenderer.applyProgram(this.program, this.state, this.vertexBuffer);
        // Always draws four vertices from the start of the bound vertex buffer, using the
        // program's primitive mode.
        GLES20.glDrawArrays(this.program.mode, 0, 4);
    }

    /**
     * Must be called from the GL thread
     */
    public static void applyProgram(ShaderProgram aProgram, ProgramState aState, GLBuffer aVertexBuffer) {
        GLES20.glUseProgram(aProgram.program);

        // Set user uniform values; each layout entry holds 5 ints
        final int[] layout = aProgram.layout;
        // layout is a flat array of five ints per uniform: location, state buffer id, GL type,
        // element count and byte offset.
        for (int index = 0; index < layout.length; index += 5) {
            final int loc = layout[index + 0];
            final int bufferId = layout[index + 1];
            final int glType = layout[index + 2];
            final int count = layout[index + 3];
            final int offset = layout[index + 4];
            final FloatBuffer buffer = aState.buffers[bufferId];
            // Byte offsets become float positions: with a stride of 64 for that buffer and an
            // offset of 16, the upload starts at float 20.
            final int position = (aState.strides[bufferId] + offset) / Float.BYTES;
            ((Buffer) buffer).position(position);

            // Types not listed here, such as int or sampler uniforms, are skipped without any GL
            // call.
            switch (glType) {
                case GLES20.GL_FLOAT:
                    GLES20.glUniform1fv(loc, count, buffer);
                    break;
                case GLES20.GL_FLOAT_VEC4:
                    GLES20.glUniform4fv(loc, count, buffer);
                    break;
                case GLES20.GL_FLOAT_VEC3:
                    GLES20.glUniform3fv(loc, count, buffer);
                    break;
                case GLES20.GL_FLOAT_VEC2:
                    GLES20.glUniform2fv(loc, count, buffer);
                    break;
                case GLES20.GL_FLOAT_MAT2:
                    GLES20.glUniformMatrix2fv(loc, count, false, buffer);
                    break;
                case GLES20.GL_FLOAT_MAT3:
                    GLES20.glUniformMatrix3fv(loc, count, false, buffer);
                    break;
                case GLES20.GL_FLOAT_MAT4:
                    GLES20.glUniformMatrix4fv(loc, count, false, buffer);
                    break;
            }
        }

        // setup samplers
        for (int index = 0; index < aProgram.attributeLocations.length; ++index) {
            // Each entry is a texture unit and a target, matched by index to the state's textures
            // and samplers.
            final int units[] = aProgram.attributeLocations[index];
            final int unit = units[0];
            final int target = units[1];
            final Texture texture = aState.textures[index];
            final TextureSampler sampler = aState.states[index];

            GLES20.glActiveTexture(unit);
            if (null == texture) {
                // The unit stays active with whatever texture it already had; only the first null
                // in the process is reported.
                GLRenderer.reportNullTexture(aState.textures);
            }
            else {
                GLES20.glBindTexture(target, texture.id);
                GLRenderer.applyTextureParams(target, texture, sampler);
            }
        }

        // then bind the vertex buffer
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, aVertexBuffer.name);

        // Each entry supplies location, component count, type, stride and byte offset into the
        // vertex buffer bound just above.
        for (final int[] params : aProgram.uniformLocations) {
            final int loc = params[0];
            final int size = params[1];
            final int type = params[2];
            final int stride = params[3];
            final int offset = params[4];
            GLES20.glEnableVertexAttribArray(loc);
            GLES20.glVertexAttribPointer(loc, size, type, false, stride, offset);
        }
    }

    /*
     * Unbind all buffers, the framebuffer, vertex attributes and textures.
     */
    public static void unbindAll() {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        // Clears the first eight attribute arrays and texture units; GL_TEXTURE7 stays the active
        // unit afterwards.
        for (int ca = 0; ca < 8; ca++) {
            GLES20.glDisableVertexAttribArray(ca);
        }

        for (int ta = 0; ta < 8; ta++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + ta);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
    }

    public static void bindTexture(Texture texture, TextureSampler sampler) {
        // When the texture already records this sampler object, the method returns before binding
        // anything.
        if (texture.sampler == sampler) {
            return;
        }

        GLES20.glBindTexture(texture.target, texture.id);
        GLRenderer.applyTextureParams(texture.target, texture, sampler);
    }

    /**
     * Must be called within the GL thread.
     */
    public static void applyTextureParams(int target, Texture texture, TextureSampler sampler) {
        // Compares by reference, so an equal but different sampler object still triggers the four
        // parameter calls.
        if (texture.sampler == sampler) {
            return;
        }

        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, sampler.minFilter);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, sampler.magFilter);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, sampler.wrapS);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, sampler.wrapT);

        // Remembered so later calls with the same sampler skip the GL parameter calls.
        texture.sampler = sampler;
    }

    /**
     * Shared by every renderer; once set, no further null texture reports are made.
     */
    private static boolean nullTextureReported = false;

    private static void reportNullTexture(Texture[] textures) {
        if (nullTextureReported) {
            return;
        }
        nullTextureReported = true;

        // The description is passed as a callback rather than built here.
        TrackerConstants.TRACKER.reportLazyError("NULL_TEXTURE", null, null, () -> describeTextures(textures));
    }

    private static String describeTextures(Texture[] textures) throws Exception {
        return Arrays.toString(textures);
    }
}
