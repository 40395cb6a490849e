/*
 * Draws a rounded-corner mask as a unit quad whose fragments are white, with alpha taken from the
 * red channel of one of two mask images. The constructor loads both mask bitmaps and wraps them in
 * textures. createVertexBuffer uploads the quad and both textures to GL, then recycles the
 * bitmaps. selectMask chooses which texture draw binds, and it must be called before draw because
 * currentMask starts null and draw binds it directly.
 */
package com.taobao.lego.shader.basic;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.taobao.lego.base.shader.ShaderProgram;
import com.taobao.lego.base.texture.BitmapTexture;
import com.taobao.lego.base.texture.Texture;
import com.taobao.lego.shader.BaseShader;
import com.taobao.lego.utils.BitmapLoader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class CornerMaskShader extends BaseShader {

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
     * These are two CPU-side bitmaps and their texture wrappers, and the bitmaps are recycled
     * right after the textures are uploaded in createVertexBuffer.
     */
    private Texture bigMaskTexture;
    private Texture smallMaskTexture;
    private Bitmap bigMaskBitmap;
    private Bitmap smallMaskBitmap;
    /**
     * This is the texture draw binds, and it stays null until selectMask runs.
     */
    private Texture currentMask;

    private int positionHandle = -1;
    private int texCoordHandle = -1;
    private int textureHandle = -1;
    private int vertexTransHandle = -1;
    private int texTransHandle = -1;
    private int alphaHandle = -1;
    /**
     * Holds the last value passed to selectMask, which is only compared against 128 there.
     */
    private int level = 0;

    private FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(QUAD_VERTICES.length * 32 / 8)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();

    public CornerMaskShader() {
        this.vertexBuffer.put(QUAD_VERTICES).flip();
        bigMaskBitmap = BitmapLoader.loadBitmap("corner/corner_mask_fillet_big.png");
        smallMaskBitmap = BitmapLoader.loadBitmap("corner/corner_mask_fillet_small.png");
        bigMaskTexture = new BitmapTexture(bigMaskBitmap);
        smallMaskTexture = new BitmapTexture(smallMaskBitmap);
    }

    /**
     * Values above 128 pick the big mask and values up to 128 pick the small one, so level 128
     * gives the small mask and 129 the big one.
     */
    public void selectMask(int level) {
        this.level = level;
        currentMask = this.level > 128 ? bigMaskTexture : smallMaskTexture;
    }

    @Override
    protected boolean createVertexBuffer() {
        GLES20.glGenBuffers(1, vertexBufferIds, 0);
        try {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferIds[0]);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, QUAD_VERTICES.length * 32 / 8, vertexBuffer, GLES20.GL_STATIC_DRAW);
            // Textures are uploaded here alongside the vertex buffer, so this must run with a
            // current GL context.
            bigMaskTexture.upload();
            smallMaskTexture.upload();
        } finally {
            // The finally block recycles both bitmaps whether or not the uploads succeed. A
            // recycled Bitmap can't be used again, so the textures must be uploaded by this single
            // call.
            smallMaskBitmap.recycle();
            bigMaskBitmap.recycle();
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        }
        return true;
    }

    @Override
    protected void deleteVertexBuffer() {
        GLES20.glDeleteBuffers(1, vertexBufferIds, 0);
    }

    @Override
    public String getName() {
        return CornerMaskShader.class.getName();
    }

    /**
     * The textures argument is not read; the sampler always reads currentMask on unit 0.
     */
    @Override
    public void draw(ShaderProgram shaderProgram,
                     float[] vertexTransMatrix, float[] texTransMatrix, float alpha,
                     Texture... textures) {
        positionHandle = shaderProgram.getAttribLocation("a_position");
        texCoordHandle = shaderProgram.getAttribLocation("a_texcoord");
        textureHandle = shaderProgram.getUniformLocation("u_texture");
        vertexTransHandle = shaderProgram.getUniformLocation("u_ver_trans");
        texTransHandle = shaderProgram.getUniformLocation("u_tex_trans");
        alphaHandle = shaderProgram.getUniformLocation("u_alpha");

        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, getVertexBuffer());
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, 0);
        // The 48-byte offset reaches the uv block that follows the four xyz positions.
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, 4 * 3 * 4);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(currentMask.getTarget(), currentMask.getTextureId());
        GLES20.glUniform1i(textureHandle, 0);
        GLES20.glUniformMatrix4fv(vertexTransHandle, 1, false, vertexTransMatrix, 0);
        GLES20.glUniformMatrix4fv(texTransHandle, 1, false, texTransMatrix, 0);

        GLES20.glUniform1f(alphaHandle, alpha);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
    }

    @Override
    public String getVertexShader() {

        // Texture coordinates are widened to (u, v, 1, 1) before u_tex_trans is applied, so the
        // matrix's third and fourth columns add an offset to the result, and only xy is passed on.
        return "uniform mat4 u_tex_trans;                                                                 \n"
                + "uniform mat4 u_ver_trans;                                                         \n"
                + "attribute vec4 a_position;                                                        \n"
                + "attribute vec2 a_texcoord;                                                        \n"
                + "varying vec2 v_tcd;                                                               \n"
                + "void main() {                                                                     \n"
                + "   v_tcd = (u_tex_trans * vec4(a_texcoord, 1.0, 1.0)).xy;                         \n"
                + "   gl_Position = u_ver_trans * a_position;                                        \n"
                + "}";

    }

    @Override
    public String getFragmentShader() {
        // Colour is always white, and alpha is the mask's red channel, so a mask red of 0.5 gives
        // (1, 1, 1, 0.5).
        return "precision mediump float;                                                          \n"
                + "uniform float u_alpha;                                                            \n"
                + "uniform sampler2D u_texture;                                                      \n"
                + "varying vec2 v_tcd;                                                               \n"
                + "void main() {                                                                     \n"
                + "    gl_FragColor = vec4(1.0, 1.0, 1.0, texture2D(u_texture, v_tcd).r);            \n"
                + "}";
    }
}
