/*
 * Runs a chroma-key pass over a stored quad, using the shared ShaderCode.GreenScreenShaders
 * sources. The setters store the key colour and tuning values, and createVertexBuffer uploads the
 * quad that deleteVertexBuffer frees. Each draw binds textures[0] to unit 0 and sends every stored
 * value as a uniform before rendering a triangle fan. A setter takes effect only at the next draw,
 * and no value is checked or clamped.
 */
package com.taobao.lego.shader.adjust;

import android.opengl.GLES20;

import com.taobao.lego.base.shader.ShaderProgram;
import com.taobao.lego.base.texture.Texture;
import com.taobao.lego.shader.BaseShader;
import com.taobao.lego.utils.ShaderCode;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The green screen (chroma key) pass of the effect chain (EffectKeys.GreenScreen, drawn by
 * ShapeRenderer): keys out the colour given by colorR/G/B from textures[0], with the same
 * program and uniforms as the view-system GreenScreenShaderDescrible (ShaderCode.GreenScreenShaders).
 */
public class ShapeShader extends BaseShader {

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
     * Each tuning value is sent unchanged as a float on every draw; these are the values used
     * until a setter changes them.
     */
    private float similarity = 0.35f;
    private float smoothness = 0.08f;
    private float spill = 0.0f;
    private float brightness = 0.0f;
    private float contrast = 0.0f;
    private float gamma = 0.0f;
    private float opacity = 1.0f;
    // key colour as 0..255 components, sent divided by 255
    private int colorR = 0;
    private int colorG = 255;
    private int colorB = 0;
    /**
     * Sent unscaled as an integer uniform.
     */
    private int colorType = 0;

    private FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(QUAD_VERTICES.length * 32 / 8)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();

    public ShapeShader() {
        // flip rewinds the buffer to its 20 floats, so the upload starts at the first vertex.
        this.vertexBuffer.put(QUAD_VERTICES).flip();
    }

    public void setSimilarity(float similarity) {
        this.similarity = similarity;
    }

    public void setSmoothness(float smoothness) {
        this.smoothness = smoothness;
    }

    public void setSpill(float spill) {
        this.spill = spill;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    public void setGamma(float gamma) {
        this.gamma = gamma;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    /**
     * Expects 0..255 because draw divides by 255; for example 128 is sent as about 0.502.
     */
    public void setColorR(int colorR) {
        this.colorR = colorR;
    }

    public void setColorG(int colorG) {
        this.colorG = colorG;
    }

    public void setColorB(int colorB) {
        this.colorB = colorB;
    }

    public void setColorType(int colorType) {
        this.colorType = colorType;
    }

    @Override
    public String getName() {
        return ShapeShader.class.getName();
    }

    @Override
    public String getVertexShader() {
        return ShaderCode.GreenScreenShaders.VS;
    }

    @Override
    public String getFragmentShader() {
        return ShaderCode.GreenScreenShaders.FS;
    }

    @Override
    protected boolean createVertexBuffer() {
        // The buffer is unbound in finally, even on failure, so later passes do not read their
        // pointers as offsets into it.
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
        // This program names its attributes attPosition and attUV, not a_position and a_texcoord
        // as the other passes do.
        int position = program.getAttribLocation("attPosition");
        int uv = program.getAttribLocation("attUV");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glEnableVertexAttribArray(uv);
        // Byte offsets into the bound buffer: positions at 0 and uvs after 4 x 3 floats x 4 bytes
        // = 48.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, getVertexBuffer());
        GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glVertexAttribPointer(uv, 2, GLES20.GL_FLOAT, false, 0, 4 * 3 * 4);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Only textures[0] is read, so at least one texture must be passed.
        GLES20.glBindTexture(textures[0].getTarget(), textures[0].getTextureId());
        GLES20.glUniform1i(program.getUniformLocation("tex_camera"), 0);
        // The vertex matrix goes to u_MVPMatrix, and scale and translation are sent as the fixed
        // values 1 and (0, 0).
        GLES20.glUniformMatrix4fv(program.getUniformLocation("u_MVPMatrix"), 1, false, vertexTrans, 0);
        GLES20.glUniform1f(program.getUniformLocation("scale"), 1.0f);
        GLES20.glUniform2f(program.getUniformLocation("translation"), 0, 0);

        // the whole frame is keyed, nothing is kept unkeyed (as GreenScreenShaderDescrible)
        GLES20.glUniform1f(program.getUniformLocation("mask_region_left"), 0);
        GLES20.glUniform1f(program.getUniformLocation("mask_region_top"), 0);
        GLES20.glUniform1f(program.getUniformLocation("mask_region_right"), 1);
        GLES20.glUniform1f(program.getUniformLocation("mask_region_bottom"), 1);
        GLES20.glUniform1f(program.getUniformLocation("unmask_region_left"), 0);
        GLES20.glUniform1f(program.getUniformLocation("unmask_region_top"), 0);
        GLES20.glUniform1f(program.getUniformLocation("unmask_region_right"), 0);
        GLES20.glUniform1f(program.getUniformLocation("unmask_region_bottom"), 0);

        // Each component is divided by 255 on every draw, so a key of (64, 200, 32) is sent as
        // about (0.251, 0.784, 0.125).
        GLES20.glUniform1f(program.getUniformLocation("color_r"), colorR / 255.0f);
        GLES20.glUniform1f(program.getUniformLocation("color_g"), colorG / 255.0f);
        GLES20.glUniform1f(program.getUniformLocation("color_b"), colorB / 255.0f);
        GLES20.glUniform1i(program.getUniformLocation("color_type"), colorType);
        GLES20.glUniform1f(program.getUniformLocation("similarity"), similarity);
        GLES20.glUniform1f(program.getUniformLocation("smoothness"), smoothness);
        GLES20.glUniform1f(program.getUniformLocation("spill"), spill);
        GLES20.glUniform1f(program.getUniformLocation("brightness"), brightness);
        GLES20.glUniform1f(program.getUniformLocation("contrast"), contrast);
        GLES20.glUniform1f(program.getUniformLocation("gamma"), gamma);
        GLES20.glUniform1f(program.getUniformLocation("opacity"), opacity);
        // Fixed at one texel step of a 720 x 1280 frame, about 0.00139 by 0.00078.
        GLES20.glUniform2f(program.getUniformLocation("tex_offset"), 1.0f / 720, 1.0f / 1280);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
    }
}
