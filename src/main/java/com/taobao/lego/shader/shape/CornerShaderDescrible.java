/*
 * Draws a unit quad as white whose alpha comes from the red channel of a corner mask image. The
 * constructor loads two mask bitmaps from assets and wraps each in an IRBitmapTexture, and
 * setCornerRadius selects one of them. onAttach uploads the quad's vertex buffer, attaches both
 * mask textures and then recycles the bitmaps. draw samples the selected mask rather than the
 * textures it is passed, so setCornerRadius must run before draw; otherwise the selected mask is
 * null.
 */
package com.taobao.lego.shader.shape;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.taobao.lego.base.program.IRProgram;
import com.taobao.lego.base.texture.IRBitmapTexture;
import com.taobao.lego.base.texture.IRTexture;
import com.taobao.lego.shader.IFrameShaderDescribe;
import com.taobao.lego.utils.RenderFileUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 圆角着色器
 */
public class CornerShaderDescrible extends IFrameShaderDescribe {
    private int mPositionAttribHandle = -1;
    private int mTextureAttribHandle = -1;
    private int mTextureUniformHandle = -1;
    private int mVertexTransUniformHandle = -1;
    private int mTextureTransUniformHandle = -1;
    private int mAlphaUniformHandle = -1;
    /**
     * Used only to choose a mask: a radius above 128 picks the big one and anything else,
     * including 0 or negative values, picks the small one.
     */
    private int mCornerRadius = 0;
    /**
     * Points at one of the two textures below, and is null until setCornerRadius is called.
     */
    private IRTexture mCornerResTexture;
    private IRTexture mCornerResTextureBig;
    private IRTexture mCornerResTextureSmall;
    /**
     * Source pixels for the two masks, recycled at the end of onAttach.
     */
    private Bitmap mBitmapBig;
    private Bitmap mBitmapSmall;

    /**
     * 顶点数据 顶点坐标+纹理坐标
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

    public CornerShaderDescrible() {
        mBufferData = ByteBuffer.allocateDirect(mVerticesData.length * Float.SIZE / 8).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) mBufferData.put(mVerticesData)).flip();

        // Both masks are loaded at construction, before any GL attach.
        mBitmapBig = RenderFileUtil.getImageFromAssetsFile("corner/corner_mask_fillet_big.png");
        mBitmapSmall = RenderFileUtil.getImageFromAssetsFile("corner/corner_mask_fillet_small.png");

        mCornerResTextureBig = new IRBitmapTexture(mBitmapBig);
        mCornerResTextureSmall = new IRBitmapTexture(mBitmapSmall);
    }

    /**
     * 设置圆角半径
     *
     * @param cornerRadius
     */
    public void setCornerRadius(int cornerRadius) {
        mCornerRadius = cornerRadius;
        // For example, 128 selects the small mask and 129 selects the big one.
        mCornerResTexture = mCornerRadius > 128 ? mCornerResTextureBig : mCornerResTextureSmall;
    }

    @Override
    protected boolean onAttach() {
        // 创建VBO对象
        GLES20.glGenBuffers(1, mName, 0);
        try {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mName[0]);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, mVerticesData.length * Float.SIZE / 8, mBufferData,
                    GLES20.GL_STATIC_DRAW);

            // Both masks are attached up front, so a later radius change only switches the
            // reference.
            mCornerResTextureBig.attach();
            mCornerResTextureSmall.attach();
        } finally {
            // Recycled in finally, so the bitmaps are released whether or not the upload and
            // attach calls succeed.
            mBitmapSmall.recycle();
            mBitmapBig.recycle();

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
    public String getDescirbeName() {
        return CornerShaderDescrible.class.getName();
    }

    @Override
    public void draw(IRProgram program, float[] vertexTrans, float[] textureTrans, float alpha, IRTexture... textures) {
        mPositionAttribHandle = program.getAttribLocation("a_position");
        mTextureAttribHandle = program.getAttribLocation("a_texcoord");
        mTextureUniformHandle = program.getUniformLocation("u_texture");
        mVertexTransUniformHandle = program.getUniformLocation("u_ver_trans");
        mTextureTransUniformHandle = program.getUniformLocation("u_tex_trans");
        mAlphaUniformHandle = program.getUniformLocation("u_alpha");

        GLES20.glEnableVertexAttribArray(mPositionAttribHandle);
        GLES20.glEnableVertexAttribArray(mTextureAttribHandle);
        // Same layout as the other quad shaders: positions at byte 0, and UVs at byte 48 after the
        // 12 position floats.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, getName());
        GLES20.glVertexAttribPointer(mPositionAttribHandle, 3, GLES20.GL_FLOAT, false, 0, 0);
        // 纹理坐标位于 4 个顶点坐标(12 个 float)之后
        GLES20.glVertexAttribPointer(mTextureAttribHandle, 2, GLES20.GL_FLOAT, false, 0, 12 * Float.SIZE / 8);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // The textures argument is ignored; the mask chosen by setCornerRadius is bound to unit 0
        // instead.
        GLES20.glBindTexture(mCornerResTexture.getTextureTarget(), mCornerResTexture.getName());
        GLES20.glUniform1i(mTextureUniformHandle, 0);
        GLES20.glUniformMatrix4fv(mVertexTransUniformHandle, 1, false, vertexTrans, 0);
        GLES20.glUniformMatrix4fv(mTextureTransUniformHandle, 1, false, textureTrans, 0);
        GLES20.glUniform1f(mAlphaUniformHandle, alpha);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
    }

    @Override
    public String getFragmentShader() {
        // The output is always white, and its alpha equals the mask's red value, so a red value of
        // 0 is fully transparent and 1 is opaque.
        return "" +
                "precision mediump float;                                                          \n" +
                "uniform float u_alpha;                                                            \n" +
                "uniform sampler2D u_texture;                                                      \n" +
                "varying vec2 v_tcd;                                                               \n" +
                "void main() {                                                                     \n" +
                "    gl_FragColor = vec4(1.0, 1.0, 1.0, texture2D(u_texture, v_tcd).r);            \n" +
                "}";
    }

    @Override
    public String getVertexShader() {
        // The UV is extended to (u, v, 1, 1) before u_tex_trans is applied, so with an identity
        // matrix the result is just (u, v), while the third and fourth columns act as offsets.
        return "" +
                "uniform mat4 u_tex_trans;                                                                 \n" +
                "uniform mat4 u_ver_trans;                                                         \n" +
                "attribute vec4 a_position;                                                        \n" +
                "attribute vec2 a_texcoord;                                                        \n" +
                "varying vec2 v_tcd;                                                               \n" +
                "void main() {                                                                     \n" +
                "   v_tcd = (u_tex_trans * vec4(a_texcoord, 1.0, 1.0)).xy;                         \n" +
                "   gl_Position = u_ver_trans * a_position;                                        \n" +
                "}";
    }
}
