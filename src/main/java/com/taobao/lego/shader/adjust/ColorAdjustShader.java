/*
 * Applies a set of colour adjustments to one input texture by drawing a unit quad with a shader
 * program whose GLSL comes from ShaderCode.Sources. The setters only store floats, and nothing
 * reaches GL until draw. createVertexBuffer fills a GL buffer named in the inherited
 * vertexBufferIds. On each call, draw looks up every attribute and uniform location by name on the
 * program it is given. It then binds the buffer returned by getVertexBuffer and the first texture,
 * uploads both matrices, alpha and all nine adjustment values, and draws. Both methods issue GL
 * calls, so they need a current GL context.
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

public class ColorAdjustShader extends BaseShader {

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
     * Each handle is -1 until the first draw, then re-queried by name on every draw so it always
     * matches the program passed in.
     */
    private int positionHandle = -1;
    private int texCoordHandle = -1;
    private int textureHandle = -1;
    private int vertexTransHandle = -1;
    private int texTransHandle = -1;

    private int alphaHandle = -1;
    private int exposureHandle = -1;
    private int brightnessHandle = -1;
    private int contrastHandle = -1;
    private int saturationHandle = -1;
    private int shadowsHandle = -1;
    private int highlightsHandle = -1;
    private int vibranceHandle = -1;
    private int temperatureHandle = -1;
    private int tintHandle = -1;

    /**
     * These values are sent as float uniforms on every draw, and until a setter runs these initial
     * values are what the shader receives.
     */
    private float exposure = 0.0F;
    private float brightness = 0.0F;
    private float contrast = 1.0F;
    private float saturation = 1.0F;
    private float shadows = 0.0F;
    private float highlights = 1.0F;
    private float vibrance = 0.0F;
    private float temperature = 5000;
    private float tint = 0.0F;

    /**
     * The buffer holds 20 floats x 32 bits / 8 = 80 bytes, in native byte order so GL reads the
     * floats as written.
     */
    private FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(QUAD_VERTICES.length * 32 / 8)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();

    public ColorAdjustShader() {
        // flip sets position 0 and limit 20, so glBufferData copies from the start of the data.
        this.vertexBuffer.put(QUAD_VERTICES).flip();

    }
    /**
     * Each setter below only stores its value, which reaches the shader on the next draw.
     */
    public void setExposure(float exposure){
        this.exposure = exposure;
    }
    public void setBrightness(float brightness){
        this.brightness = brightness;
    }
    public void setContrast(float contrast){
        this.contrast = contrast;
    }
    public void setSaturation(float saturation){
        this.saturation = saturation;
    }
    public void setShadows(float shadows){
        this.shadows = shadows;
    }
    public void setHighlights(float highlights){
        this.highlights = highlights;
    }
    public void setVibrance(float vibrance){
        this.vibrance = vibrance;
    }
    public void setTemperature(float temperature){
        this.temperature = temperature;
    }
    public void setTint(float tint){
        this.tint = tint;
    }
    @Override
    public String getName() {
        return ColorAdjustShader.class.getName();
    }

    @Override
    public String getVertexShader() {
        return ShaderCode.Sources.VS;
    }

    @Override
    public String getFragmentShader() {
        return ShaderCode.Sources.FS;
    }

    @Override
    protected boolean createVertexBuffer() {
        // Generates one buffer name, uploads the 80 bytes once as static data, and unbinds in
        // finally so GL_ARRAY_BUFFER is left at 0 even if the upload throws.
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
        // Because locations are looked up on every call, one instance can draw with any program
        // built from these sources. A name the program lacks yields -1, and GL ignores uniform
        // uploads to location -1.
        positionHandle = shaderProgram.getAttribLocation("a_position");
        texCoordHandle = shaderProgram.getAttribLocation("a_texcoord");
        textureHandle = shaderProgram.getUniformLocation("u_texture");
        vertexTransHandle = shaderProgram.getUniformLocation("u_ver_trans");
        texTransHandle = shaderProgram.getUniformLocation("u_tex_trans");
        // u_alpha receives the alpha argument further down in this method.
        alphaHandle = shaderProgram.getUniformLocation("u_alpha");
        exposureHandle = shaderProgram.getUniformLocation("exposure");
        brightnessHandle = shaderProgram.getUniformLocation("brightness");
        contrastHandle = shaderProgram.getUniformLocation("contrast");
        saturationHandle = shaderProgram.getUniformLocation("saturation");
        shadowsHandle = shaderProgram.getUniformLocation("shadows");
        highlightsHandle = shaderProgram.getUniformLocation("highlights");
        vibranceHandle = shaderProgram.getUniformLocation("vibrance");
        temperatureHandle = shaderProgram.getUniformLocation("temperature");
        tintHandle = shaderProgram.getUniformLocation("tint");
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, getVertexBuffer());
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, 0);
        // An offset of 4 * 3 * 4 = 48 bytes skips the four 3-float positions to reach the uv
        // block.
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, 4 * 3 * 4);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Only textures[0] is read, so callers must pass at least one texture or the array access
        // fails. It is bound to unit 0, which matches the sampler value set on the next line.
        GLES20.glBindTexture(textures[0].getTarget(), textures[0].getTextureId());
        GLES20.glUniform1i(textureHandle, 0);
        GLES20.glUniformMatrix4fv(vertexTransHandle, 1, false, vertexTransMatrix, 0);
        GLES20.glUniformMatrix4fv(texTransHandle, 1, false, texTransMatrix, 0);

        GLES20.glUniform1f(alphaHandle, alpha);
        GLES20.glUniform1f(exposureHandle, exposure);
        GLES20.glUniform1f(brightnessHandle, brightness);
        GLES20.glUniform1f(contrastHandle, contrast);
        GLES20.glUniform1f(saturationHandle, saturation);
        GLES20.glUniform1f(shadowsHandle, shadows);
        GLES20.glUniform1f(highlightsHandle, highlights);
        GLES20.glUniform1f(vibranceHandle, vibrance);
        GLES20.glUniform1f(temperatureHandle, temperature);
        GLES20.glUniform1f(tintHandle, tint);

        // Four vertices drawn as a fan produce the two triangles of the unit square, and
        // vertexTransMatrix places that square.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
    }
}
