/*
 * Fills a unit quad with one uniform colour scaled by an alpha factor. setColor stores an
 * ArgbColor, and draw uploads it as u_color together with u_alpha. Only the position attribute is
 * used, so draw ignores the uv half of the vertex data, the texture matrix and the textures.
 */
package com.taobao.lego.shader.basic;

import android.opengl.GLES20;

import com.taobao.lego.base.shader.ShaderProgram;
import com.taobao.lego.base.texture.Texture;
import com.taobao.lego.shader.BaseShader;
import com.taobao.lego.virtualview.view.ArgbColor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class SolidColorShader extends BaseShader {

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
     * These locations are re-queried on each draw from the program passed in.
     */
    private int positionHandle = -1;
    private int vertexTransHandle = -1;
    private int colorHandle = -1;
    private int alphaHandle = -1;

    /**
     * Holds the colour for the next draw. While it is null, draw skips the u_color upload and the
     * program keeps whatever u_color it last held.
     */
    private ArgbColor color;
    private FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(QUAD_VERTICES.length * 32 / 8)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();

    public SolidColorShader() {
        // flip sets position 0 and limit 20, so the later upload copies all 80 bytes from the
        // start.
        this.vertexBuffer.put(QUAD_VERTICES).flip();
    }

    public void setColor(ArgbColor color) {
        this.color = color;
    }

    @Override
    public String getName() {
        return SolidColorShader.class.getName();
    }


    @Override
    protected boolean createVertexBuffer() {
        // Uploads the quad once as static data and restores the GL_ARRAY_BUFFER binding to 0 even
        // on failure.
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
    public void draw(ShaderProgram shaderProgram,
                     float[] vertexTransMatrix, float[] texTransMatrix, float alpha,
                     Texture... textures) {
        positionHandle = shaderProgram.getAttribLocation("a_position");
        vertexTransHandle = shaderProgram.getUniformLocation("u_ver_trans");
        alphaHandle = shaderProgram.getUniformLocation("u_alpha");
        colorHandle = shaderProgram.getUniformLocation("u_color");

        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, getVertexBuffer());
        // Stride 0 and offset 0 read the first 12 floats as four tightly packed xyz positions, and
        // the uv floats after them are never read.
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glUniformMatrix4fv(vertexTransHandle, 1, false, vertexTransMatrix, 0);
        if (color != null) {
            // The ArgbColor components go straight through as the red, green, blue and alpha
            // floats of u_color.
            GLES20.glUniform4f(colorHandle, color.red, color.green, color.blue, color.alpha);
        }
        GLES20.glUniform1f(alphaHandle, alpha);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
    }

    @Override
    public String getVertexShader() {

        // The colour is copied into a varying that is the same at every vertex, so each fragment
        // receives u_color unchanged.
        return "attribute vec4 a_position;                                                                \n"
                + "uniform mat4 u_ver_trans;                                                         \n"
                + "uniform vec4 u_color;                                                             \n"
                + "varying vec4 v_color;                                                             \n"
                + "void main() {                                                                     \n"
                + "   gl_Position = u_ver_trans * a_position;                                        \n"
                + "   v_color = u_color;                                                             \n"
                + "}                                                                                \n";

    }

    @Override
    public String getFragmentShader() {
        // All four components are multiplied by u_alpha, so colour (1, 0, 0, 1) at alpha 0.5
        // becomes (0.5, 0, 0, 0.5), a premultiplied-alpha result.
        return "precision mediump float;                                                                  \n"
                + "uniform float u_alpha;                                                            \n"
                + "varying vec4 v_color;                                                             \n"
                + "                                                                                  \n"
                + "void main() {                                                                     \n"
                + "    gl_FragColor = v_color * u_alpha;                                             \n"
                + "}                                                                                 \n";
    }
}
