/*
 * Draws the input texture unchanged onto a stored quad. The constructor fills a direct buffer with
 * the quad, createVertexBuffer uploads it to a GL array buffer and deleteVertexBuffer frees it.
 * draw binds that buffer and textures[0] on unit 0, sets the two matrices and the alpha, and
 * renders the quad as a triangle fan.
 */
package com.taobao.lego.shader.adjust;

import android.opengl.GLES20;

import com.taobao.lego.base.shader.ShaderProgram;
import com.taobao.lego.base.texture.Texture;
import com.taobao.lego.shader.BaseShader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The parameterless pass of the effect chain (EffectKeys.Shader2, drawn by SolidRenderer): the
 * input texture drawn as it is, scaled by the draw alpha.
 */
public class SolidShader extends BaseShader {

    // four xyz positions followed by four uv texture coordinates
    private static final float[] QUAD_VERTICES = {
            0.0F, 0.0F, 0.0F,
            1.0F, 0.0F, 0.0F,
            1.0F, 1.0F, 0.0F,
            0.0F, 1.0F, 0.0F,
            0.0F, 0.0F,
            1.0F, 0.0F,
            1.0F, 1.0F,
            0.0F, 1.0F,
    };

    /**
     * 20 floats of 32 bits make 80 bytes, in native byte order for GL.
     */
    private FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(QUAD_VERTICES.length * 32 / 8)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();

    public SolidShader() {
        // flip sets the limit to the 20 floats and moves the position back to 0, so glBufferData
        // reads all of them from the start.
        this.vertexBuffer.put(QUAD_VERTICES).flip();
    }

    @Override
    public String getName() {
        return SolidShader.class.getName();
    }

    @Override
    public String getVertexShader() {
        return "uniform mat4 u_ver_trans;\n"
                + "uniform mat4 u_tex_trans;\n"
                + "attribute vec4 a_position;\n"
                + "attribute vec2 a_texcoord;\n"
                + "varying vec2 v_texcoord;\n"
                + "void main() {\n"
                + "    v_texcoord = (u_tex_trans * vec4(a_texcoord, 1.0, 1.0)).xy;\n"
                + "    gl_Position = u_ver_trans * a_position;\n"
                + "}\n";
    }

    @Override
    public String getFragmentShader() {
        // Alpha scales colour and alpha alike, so alpha 0.5 turns opaque white (1, 1, 1, 1) into
        // (0.5, 0.5, 0.5, 0.5).
        return "precision mediump float;\n"
                + "uniform sampler2D u_texture;\n"
                + "uniform float u_alpha;\n"
                + "varying vec2 v_texcoord;\n"
                + "void main() {\n"
                + "    gl_FragColor = texture2D(u_texture, v_texcoord) * u_alpha;\n"
                + "}\n";
    }

    @Override
    protected boolean createVertexBuffer() {
        // The buffer is unbound in finally, even if the upload throws, so later client-pointer
        // draws are not read as offsets into it.
        GLES20.glGenBuffers(1, vertexBufferIds, 0);
        try {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferIds[0]);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, QUAD_VERTICES.length * 32 / 8, vertexBuffer, GLES20.GL_STATIC_DRAW);
        } finally {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        }
        return true;
    }

    @Override
    protected void deleteVertexBuffer() {
        GLES20.glDeleteBuffers(1, vertexBufferIds, 0);
    }

    @Override
    public void draw(ShaderProgram program, float[] vertexTrans, float[] texcoordTrans, float alpha, Texture... textures) {
        int position = program.getAttribLocation("a_position");
        int texcoord = program.getAttribLocation("a_texcoord");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glEnableVertexAttribArray(texcoord);
        // Byte offsets into the bound buffer: positions at 0 and texcoords after 4 x 3 floats x 4
        // bytes = 48.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, getVertexBuffer());
        GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glVertexAttribPointer(texcoord, 2, GLES20.GL_FLOAT, false, 0, 4 * 3 * 4);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Only textures[0] is read, so at least one texture must be passed.
        GLES20.glBindTexture(textures[0].getTarget(), textures[0].getTextureId());
        GLES20.glUniform1i(program.getUniformLocation("u_texture"), 0);
        GLES20.glUniformMatrix4fv(program.getUniformLocation("u_ver_trans"), 1, false, vertexTrans, 0);
        GLES20.glUniformMatrix4fv(program.getUniformLocation("u_tex_trans"), 1, false, texcoordTrans, 0);
        GLES20.glUniform1f(program.getUniformLocation("u_alpha"), alpha);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
    }
}
