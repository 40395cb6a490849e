/*
 * Fills a unit quad with one flat color. setColor stores a Color that draw uploads as u_color
 * along with u_ver_trans and u_alpha. Only the position attribute is read from the vertex buffer
 * made in onAttach. The vertex shader passes the color through a varying, and the fragment shader
 * scales it by alpha.
 */
package com.taobao.lego.shader.shape;

import android.opengl.GLES20;

import com.taobao.lego.base.program.IRProgram;
import com.taobao.lego.base.texture.IRTexture;
import com.taobao.lego.shader.IFrameShaderDescribe;
import com.taobao.lego.virtualview.view.Color;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 不规则矩形着色器(应用于颜色渲染)
 */
public class RectangleShaderDescrible extends IFrameShaderDescribe {
    private int mPositionAttribHandle = -1;
    private int mVertexTransUniformHandle = -1;
    private int mColorUniformHandle = -1;
    private int mAlphaUniformHandle = -1;
    /**
     * Null until setColor runs; while it is null, draw skips the color upload and the uniform
     * keeps its previous value in the program, which is 0 after linking.
     */
    private Color mColor;

    /**
     * 顶点数据 顶点坐标
     */
    private static final float[] mVerticesData = {
            // X, Y, Z
            0.0f, 0.0f, 0.0f,
            1.0f, 0.0f, 0.0f,
            1.0f, 1.0f, 0.0f,
            0.0f, 1.0f, 0.0f,
            // U, V
            0.0f, 0.0f,
            1.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 1.0f};

    /**
     * 顶点数据Java端存储
     */
    private FloatBuffer mBufferData;

    public RectangleShaderDescrible() {
        // Builds the same 64-byte position-plus-UV buffer as the textured shaders, even though
        // only the positions are read here.
        mBufferData = ByteBuffer.allocateDirect(mVerticesData.length * Float.SIZE / 8).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) mBufferData.put(mVerticesData)).flip();
    }

    /**
     * 设置绘制的颜色
     *
     * @param color
     */
    public void setColor(Color color) {
        mColor = color;
    }

    @Override
    public String getDescirbeName() {
        return RectangleShaderDescrible.class.getName();
    }

    @Override
    protected boolean onAttach() {
        // 创建VBO对象
        GLES20.glGenBuffers(1, mName, 0);
        try {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mName[0]);
            // Uploads all 16 floats once, as static data for the buffer in mName[0].
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, mVerticesData.length * Float.SIZE / 8, mBufferData,
                    GLES20.GL_STATIC_DRAW);
        } finally {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        }
        return true;
    }

    @Override
    protected void onDetach() {
        // Frees the vertex buffer generated in onAttach.
        GLES20.glDeleteBuffers(1, mName, 0);
    }

    @Override
    public void draw(IRProgram program, float[] vertexTrans, float[] textureTrans, float alpha, IRTexture... textures) {
        // Looks up only four locations; textureTrans and any textures passed in are not used.
        mPositionAttribHandle = program.getAttribLocation("a_position");
        mVertexTransUniformHandle = program.getUniformLocation("u_ver_trans");
        mAlphaUniformHandle = program.getUniformLocation("u_alpha");
        mColorUniformHandle = program.getUniformLocation("u_color");

        GLES20.glEnableVertexAttribArray(mPositionAttribHandle);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, getName());
        // Positions are read from byte 0 with three floats per vertex; the UV floats after byte 48
        // are never read.
        GLES20.glVertexAttribPointer(mPositionAttribHandle, 3, GLES20.GL_FLOAT, false, 0, 0);

        GLES20.glUniformMatrix4fv(mVertexTransUniformHandle, 1, false, vertexTrans, 0);
        if (mColor != null) {
            // The r, g, b and a fields are sent as they are, with no clamping.
            GLES20.glUniform4f(mColorUniformHandle, mColor.r, mColor.g, mColor.b, mColor.a);
        }
        GLES20.glUniform1f(mAlphaUniformHandle, alpha);
        // A four-vertex fan over the unit square, placed by u_ver_trans.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
    }

    @Override
    public String getFragmentShader() {
        // Multiplies all four channels by u_alpha; for example, color (1, 0, 0, 1) with alpha 0.5
        // gives (0.5, 0, 0, 0.5).
        return "" +
                "precision mediump float;                                                                  \n" +
                "uniform float u_alpha;                                                            \n" +
                "varying vec4 v_color;                                                             \n" +
                "                                                                                  \n" +
                "void main() {                                                                     \n" +
                "    gl_FragColor = v_color * u_alpha;                                             \n" +
                "}                                                                                 \n";
    }

    @Override
    public String getVertexShader() {
        // Copies the uniform color into v_color, so every fragment gets the same color.
        return "" +
                "attribute vec4 a_position;                                                                \n" +
                "uniform mat4 u_ver_trans;                                                         \n" +
                "uniform vec4 u_color;                                                             \n" +
                "varying vec4 v_color;                                                             \n" +
                "void main() {                                                                     \n" +
                "   gl_Position = u_ver_trans * a_position;                                        \n" +
                "   v_color = u_color;                                                             \n" +
                "}                                                                                \n";
    }
}
