/*
 * Draws one textured unit quad through the ImageAdjustment shader pair from ShaderSource and feeds
 * it nine float adjustment values as uniforms. The setters only store values, and draw uploads
 * whatever is stored at that moment. onAttach creates and fills a vertex buffer in mName, and
 * onDetach deletes it; draw binds the buffer given by getName() as its vertex source, so attach
 * has to happen first. Each draw looks up every attribute and uniform location by name on the
 * given program, binds textures[0] to unit 0, sets the matrices, alpha and adjustments, then draws
 * a 4-vertex triangle fan.
 */
package com.taobao.lego.shader.effect;

import android.opengl.GLES20;

import com.taobao.lego.base.program.IRProgram;
import com.taobao.lego.base.texture.IRTexture;
import com.taobao.lego.shader.IFrameShaderDescribe;
import com.taobao.lego.utils.ShaderSource;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 图片的基本调整着色器
 */
public class ImageAdjustmentDescrible extends IFrameShaderDescribe {

    /**
     * Shader locations stay -1 until the first draw, and draw looks them all up again on every
     * call, so a different program can be passed each time.
     */
    private int mPositionAttribHandle = -1;
    private int mTextureAttribHandle = -1;
    private int mTextureUniformHandle = -1;
    private int mVertexTransUniformHandle = -1;
    private int mTextureTransUniformHandle = -1;
    private int mAlphaUniformHandle = -1;

    // 修改亮度
    private int mExposureUniformHandle = -1;
    private int mBrightnessUniformHandle = -1;
    private int mContrastUniformHandle = -1;
    private int mSaturationUniformHandle = -1;
    // 光效
    private int mShadowsUniformHandle = -1;
    private int mHighlightsUniformHandle = -1;
    // 颜色
    private int mVibranceUniformHandle = -1;
    private int mTemperatureUniformHandle = -1;
    private int mTintUniformHandle = -1;

    /**
     * Defaults are 0 for exposure, brightness, shadows, vibrance and tint, 1 for contrast,
     * saturation and highlights, and 5000 for temperature; what each value does is decided by the
     * fragment shader in ShaderSource.ImageAdjustment.
     */
    private float mExposure = 0.0f;
    private float mBrightness = 0.0f;
    private float mContrast = 1.0f;
    private float mSaturation = 1.0f;
    // 光效
    private float mShadows = 0.0f;
    private float mHighlights = 1.0f;
    // 颜色
    private float mVibrance = 0.0f;
    private float mTemperature = 5000.0f;
    private float mTint = 0.0f;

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

    public ImageAdjustmentDescrible() {
        // 16 floats times 32 bits divided by 8 gives 64 bytes, in native byte order because GL
        // reads the raw bytes; flip sets the position back to 0 so the upload in onAttach reads
        // from the first float.
        mBufferData = ByteBuffer.allocateDirect(mVerticesData.length * Float.SIZE / 8).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) mBufferData.put(mVerticesData)).flip();
    }

    /**
     * 设置曝光度
     *
     * @param exposure
     */
    public void setExposure(float exposure) {
        // Like every setter here, this only stores the value, with no range check; it reaches the
        // GPU on the next draw call.
        mExposure = exposure;
    }

    /**
     * 设置亮度
     *
     * @param brightness
     */
    public void setBrightness(float brightness) {
        mBrightness = brightness;
    }

    /**
     * 设置对比度
     *
     * @param contrast
     */
    public void setContrast(float contrast) {
        mContrast = contrast;
    }

    /**
     * 设置饱和度
     *
     * @param saturation
     */
    public void setSaturation(float saturation) {
        mSaturation = saturation;
    }

    /**
     * 设置阴影值
     *
     * @param shadows
     */
    public void setShadows(float shadows) {
        mShadows = shadows;
    }

    /**
     * 设置高光值
     *
     * @param highlights
     */
    public void setHighlights(float highlights) {
        mHighlights = highlights;
    }

    /**
     * 设置色彩强度
     *
     * @param vibrance
     */
    public void setVibrance(float vibrance) {
        mVibrance = vibrance;
    }

    /**
     * 设置色温
     *
     * @param temperature
     */
    public void setTemperature(float temperature) {
        // Stored as given, with no conversion, and uploaded unchanged as a float uniform.
        mTemperature = temperature;
    }

    /**
     * 设置色调
     *
     * @param tint
     */
    public void setTint(float tint) {
        mTint = tint;
    }

    @Override
    public String getDescirbeName() {
        // The fully qualified class name, so every instance of this class reports the same
        // identifier.
        return ImageAdjustmentDescrible.class.getName();
    }

    @Override
    public String getVertexShader() {
        return ShaderSource.ImageAdjustment.VS;
    }

    @Override
    public String getFragmentShader() {
        return ShaderSource.ImageAdjustment.FS;
    }

    @Override
    protected boolean onAttach() {
        // 创建VBO对象
        GLES20.glGenBuffers(1, mName, 0);
        // Binds the buffer just generated into mName[0] and uploads all 64 bytes of positions and
        // UVs with GL_STATIC_DRAW, because the quad never changes.
        try {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mName[0]);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, mVerticesData.length * Float.SIZE / 8, mBufferData,
                    GLES20.GL_STATIC_DRAW);
        } finally {
            // Unbinds in finally so GL_ARRAY_BUFFER is left at 0 even if the upload throws.
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        }
        return true;
    }

    @Override
    protected void onDetach() {
        // Frees the buffer generated in onAttach.
        GLES20.glDeleteBuffers(1, mName, 0);
    }

    @Override
    public void draw(IRProgram program, float[] vertexTrans, float[] textureTrans, float alpha, IRTexture... textures) {
        // If a name is absent from the linked program, GL returns -1, and later glUniform calls
        // with location -1 are silently ignored.
        mPositionAttribHandle = program.getAttribLocation("a_position");
        mTextureAttribHandle = program.getAttribLocation("a_texcoord");
        mTextureUniformHandle = program.getUniformLocation("u_texture");
        mVertexTransUniformHandle = program.getUniformLocation("u_ver_trans");
        mTextureTransUniformHandle = program.getUniformLocation("u_tex_trans");
        mAlphaUniformHandle = program.getUniformLocation("u_alpha");

        // 亮度
        mExposureUniformHandle = program.getUniformLocation("exposure");
        mBrightnessUniformHandle = program.getUniformLocation("brightness");
        mContrastUniformHandle = program.getUniformLocation("contrast");
        mSaturationUniformHandle = program.getUniformLocation("saturation");

        // 光效
        mShadowsUniformHandle = program.getUniformLocation("shadows");
        mHighlightsUniformHandle = program.getUniformLocation("highlights");

        // 颜色
        mVibranceUniformHandle = program.getUniformLocation("vibrance");
        mTemperatureUniformHandle = program.getUniformLocation("temperature");
        mTintUniformHandle = program.getUniformLocation("tint");


        GLES20.glEnableVertexAttribArray(mPositionAttribHandle);
        GLES20.glEnableVertexAttribArray(mTextureAttribHandle);
        // The offsets passed to glVertexAttribPointer are byte offsets into whatever buffer is
        // bound, so this binding has to come first; stride 0 means each attribute is tightly
        // packed.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, getName());
        // Positions start at byte 0, three floats per vertex, covering the first 12 floats.
        GLES20.glVertexAttribPointer(mPositionAttribHandle, 3, GLES20.GL_FLOAT, false, 0, 0);
        // 纹理坐标位于 4 个顶点坐标(12 个 float)之后
        GLES20.glVertexAttribPointer(mTextureAttribHandle, 2, GLES20.GL_FLOAT, false, 0, 12 * Float.SIZE / 8);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Only the first texture is used, and an empty varargs array throws
        // ArrayIndexOutOfBoundsException here.
        GLES20.glBindTexture(textures[0].getTextureTarget(), textures[0].getName());
        // Sampler value 0 matches the GL_TEXTURE0 unit activated above.
        GLES20.glUniform1i(mTextureUniformHandle, 0);
        // Each matrix is read as 16 floats from index 0; transpose must be false in OpenGL ES 2.0.
        GLES20.glUniformMatrix4fv(mVertexTransUniformHandle, 1, false, vertexTrans, 0);
        GLES20.glUniformMatrix4fv(mTextureTransUniformHandle, 1, false, textureTrans, 0);
        GLES20.glUniform1f(mAlphaUniformHandle, alpha);


        // 调整
        GLES20.glUniform1f(mExposureUniformHandle, mExposure);
        GLES20.glUniform1f(mBrightnessUniformHandle, mBrightness);
        GLES20.glUniform1f(mContrastUniformHandle, mContrast);
        GLES20.glUniform1f(mSaturationUniformHandle, mSaturation);

        // 光效
        GLES20.glUniform1f(mShadowsUniformHandle, mShadows);
        GLES20.glUniform1f(mHighlightsUniformHandle, mHighlights);

        // 颜色
        GLES20.glUniform1f(mVibranceUniformHandle, mVibrance);
        GLES20.glUniform1f(mTemperatureUniformHandle, mTemperature);
        GLES20.glUniform1f(mTintUniformHandle, mTint);


        // Four vertices as a fan form the triangles (0,1,2) and (0,2,3), covering the unit square
        // that u_ver_trans then places; the buffer binding and enabled attribute arrays stay set
        // after the call.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
    }
}
