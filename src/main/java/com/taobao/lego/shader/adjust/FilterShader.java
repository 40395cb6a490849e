/*
 * Applies one lookup-table colour pass over a stored quad. The constructor fills a direct buffer
 * with the quad, createVertexBuffer copies it into a GL array buffer and deleteVertexBuffer frees
 * that buffer. draw binds the buffer, puts the frame on unit 0 and the table on unit 1, and
 * renders a triangle fan. setFilter sets the mix strength that each later draw reads.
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
 * The colour filter pass of the effect chain (EffectKeys.Filter2, drawn by ImageRenderer):
 * textures[0] is the frame, textures[1] the filter's lookup table, a 512 x 512 image of 8 x 8
 * tiles of 64 x 64 (blue picks the tile, red and green the cell); the filtered colour is mixed
 * with the frame by the filter value (0 none, 1 all).
 */
public class FilterShader extends BaseShader {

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

    /**
     * The weight given to the filtered colour against the original; it is not clamped, so values
     * outside 0..1 extrapolate through mix.
     */
    private float intensity = 1.0f;

    public FilterShader() {
        // flip sets the limit to the 20 floats and moves the position back to 0, so glBufferData
        // reads from the start.
        this.vertexBuffer.put(QUAD_VERTICES).flip();
    }

    /** The filter value of the effect params; none given keeps the whole filter. */
    public void setFilter(Float value) {
        // Null keeps the whole filter; any other value is unboxed unchanged.
        this.intensity = value == null ? 1.0f : value;
    }

    @Override
    public String getName() {
        return FilterShader.class.getName();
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
        // Example: blue 0.5 gives 31.5, so floor 31 picks tile (7, 3) and ceil 32 picks tile (0,
        // 4). Each tile spans 0.125 of the table, the cell adds half a texel plus 63/512 of red
        // and green, and fract 0.5 mixes the two lookups equally. The frame's own alpha is kept.
        return "precision mediump float;\n"
                + "uniform sampler2D u_texture;\n"
                + "uniform sampler2D u_lut;\n"
                + "uniform float u_intensity;\n"
                + "uniform float u_alpha;\n"
                + "varying vec2 v_texcoord;\n"
                + "void main() {\n"
                + "    vec4 color = texture2D(u_texture, v_texcoord);\n"
                + "    float blue = color.b * 63.0;\n"
                + "    vec2 tile1 = vec2(mod(floor(blue), 8.0), floor(floor(blue) / 8.0));\n"
                + "    vec2 tile2 = vec2(mod(ceil(blue), 8.0), floor(ceil(blue) / 8.0));\n"
                + "    vec2 cell = 0.5 / 512.0 + (63.0 / 512.0) * color.rg;\n"
                + "    vec4 c1 = texture2D(u_lut, tile1 * 0.125 + cell);\n"
                + "    vec4 c2 = texture2D(u_lut, tile2 * 0.125 + cell);\n"
                + "    vec4 filtered = mix(c1, c2, fract(blue));\n"
                + "    gl_FragColor = vec4(mix(color.rgb, filtered.rgb, u_intensity), color.a) * u_alpha;\n"
                + "}\n";
    }

    @Override
    protected boolean createVertexBuffer() {
        // The buffer is unbound in finally, even if binding or upload throws, so a later pass that
        // draws from client memory does not read its pointers as offsets into this buffer.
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
        // With the buffer bound, the pointer arguments are byte offsets: positions start at 0 and
        // texcoords after 4 vertices x 3 floats x 4 bytes = 48.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, getVertexBuffer());
        GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glVertexAttribPointer(texcoord, 2, GLES20.GL_FLOAT, false, 0, 4 * 3 * 4);
        // draw reads textures[0] and textures[1], so callers must pass at least two textures.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(textures[0].getTarget(), textures[0].getTextureId());
        GLES20.glUniform1i(program.getUniformLocation("u_texture"), 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(textures[1].getTarget(), textures[1].getTextureId());
        GLES20.glUniform1i(program.getUniformLocation("u_lut"), 1);
        GLES20.glUniform1f(program.getUniformLocation("u_intensity"), intensity);
        GLES20.glUniformMatrix4fv(program.getUniformLocation("u_ver_trans"), 1, false, vertexTrans, 0);
        GLES20.glUniformMatrix4fv(program.getUniformLocation("u_tex_trans"), 1, false, texcoordTrans, 0);
        GLES20.glUniform1f(program.getUniformLocation("u_alpha"), alpha);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
    }
}
