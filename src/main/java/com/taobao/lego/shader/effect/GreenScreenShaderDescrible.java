/*
 * Sets up a chroma-key pass over a camera texture, using a program whose sources come from
 * ShaderSource.GreenScreen. Setters store the key color and tuning values on this object. Each
 * draw looks up every attribute and uniform location by name and uploads those values together
 * with fixed region, threshold and offset constants. It then draws the unit quad as a triangle fan
 * with textures[0] on unit 0. The quad mesh follows the same life cycle as the other shader
 * classes: it is built in the constructor, uploaded into mName in onAttach, and deleted in
 * onDetach.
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
 * 绿幕抠图
 */

public class GreenScreenShaderDescrible extends IFrameShaderDescribe {

    /**
     * Non-interleaved layout: 12 XYZ floats followed by 8 UV floats. draw points the UV attribute
     * at byte 48 to match.
     */
    private static final float[] mVerticesData = {
            // X, Y, Z
            0.f, 0.f, 0.f,
            1.f, 0.f, 0.f,
            1.f, 1.f, 0.f,
            0.f, 1.f, 0.f,
            // U, V
            0.f, 0.f,
            1.f, 0.f,
            1.f, 1.f,
            0.f, 1.f,
    };
    /**
     * Cached in fields but reassigned from the passed program on every draw, so they always
     * reflect the program of the current call.
     */
    private int mPositionAttribHandle = -1;
    private int mTextureAttribHandle = -1;
    private int mScaleUniformHandle = -1;
    private int mTranslationUniformHandle = -1;
    private int mVertexTransUniformHandle = -1;
    private int mTexCameraUniformHandle = -1;
    private int mTexBgimgUniformHandle = -1;
    private int mTexBaseimgUniformHandle = -1;

    private int mSimilarityUniformHandle = -1;

    private int mMaskRegionLeftUniformHandle = -1;
    private int mMaskRegionTopUniformHandle = -1;
    private int mMaskRegionRightUniformHandle = -1;
    private int mMaskRegionBottomUniformHandle = -1;

    private int mUnMaskRegionLeftUniformHandle = -1;
    private int mUnMaskRegionTopUniformHandle = -1;
    private int mUnMaskRegionRightUniformHandle = -1;
    private int mUnMaskRegionBottomUniformHandle = -1;

    private int mTopColorValueUniformHandle = -1;
    private int mBottomColorValueUniformHandle = -1;
    private int mColorRUniformHandle = -1;
    private int mColorGUniformHandle = -1;
    private int mColorBUniformHandle = -1;
    private int mColorTypeUniformHandle = -1;
    private int mSmoothnessUniformHandle = -1;
    private int mSpillUniformHandle = -1;
    private int mBrightnessUniformHandle = -1;
    private int mContrastUniformHandle = -1;
    private int mGammaUniformHandle = -1;
    private int mOpacityUniformHandle = -1;
    private int mTexOffsetUniformHandle = -1;

    /**
     * Tuning values passed unchanged, at the next draw, to the uniforms with matching names. No
     * setter checks ranges, so the shader sees exactly what callers store.
     */
    private float mSimilarity = 0.35f;
    private float mSmoothness = 0.08f;
    private float mSpill = 0.0f;
    private float mBrightness = 0.0f;
    private float mContrast = 0.0f;
    private float mGamma = 0.0f;
    private float mOpacity = 1.0f;
    /**
     * Key color channels held as integers and divided by 255 in draw; the default (0, 255, 0) is
     * uploaded as (0.0, 1.0, 0.0).
     */
    private int mColorR = 0;
    private int mColorG = 255;
    private int mColorB = 0;
    /**
     * Uploaded with glUniform1i, so it pairs with an integer uniform rather than a float.
     */
    private int mColorType = 0;
    /**
     * position
     */
    private FloatBuffer mBufferData;

    public GreenScreenShaderDescrible() {
        /**
         * mesh data of 2D rectangle
         */
        final int BYTES_PER_FLOAT = 32 / 8;
        // 20 floats x 4 bytes = 80 bytes, direct and native-order so GL can read it; flip rewinds
        // the position to 0 before the upload.
        mBufferData = ByteBuffer.allocateDirect(mVerticesData.length * BYTES_PER_FLOAT)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) mBufferData.put(mVerticesData)).flip();
    }

    @Override
    protected boolean onAttach() {
        /**
         * binding vertex array mesh
         */
        final int BYTES_PER_FLOAT = 32 / 8;
        // Needs a current GL context, and mName[0] is the same name onDetach later deletes.
        GLES20.glGenBuffers(1, mName, 0);
        try {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mName[0]);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, mVerticesData.length * BYTES_PER_FLOAT, this.mBufferData, GLES20.GL_STATIC_DRAW);
        } finally {
            // Unbinding in finally resets GL_ARRAY_BUFFER to 0 even if the upload throws.
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        }
        return true;
    }

    /**
     * The new value takes effect at the next draw and is not clamped.
     */
    public void setSimilarity(float similarity) {
        this.mSimilarity = similarity;
    }

    public void setSmoothness(float smoothness) {
        this.mSmoothness = smoothness;
    }

    public void setSpill(float spill) {
        this.mSpill = spill;
    }

    public void setBrightness(float brightness) {
        this.mBrightness = brightness;
    }

    public void setContrast(float contrast) {
        this.mContrast = contrast;
    }

    public void setGamma(float gamma) {
        this.mGamma = gamma;
    }

    public void setOpacity(float opacity) {
        this.mOpacity = opacity;
    }

    /**
     * A 0..255 channel value, which draw divides by 255, so 128 becomes about 0.502.
     */
    public void setColorR(int colorR) {
        this.mColorR = colorR;
    }

    public void setColorG(int colorG) {
        this.mColorG = colorG;
    }

    public void setColorB(int colorB) {
        this.mColorB = colorB;
    }

    public void setColorType(int colorType) {
        this.mColorType = colorType;
    }

    @Override
    protected void onDetach() {
        /**
         * delete vertex array mesh
         */
        GLES20.glDeleteBuffers(1, mName, 0);
    }

    @Override
    public String getDescirbeName() {
        return GreenScreenShaderDescrible.class.getName();
    }

    @Override
    public String getVertexShader() {
        return ShaderSource.GreenScreen.VS;
    }

    @Override
    public String getFragmentShader() {
        return ShaderSource.GreenScreen.FS;
    }

    @Override
    public void draw(IRProgram programHandle, float[] vertexTransMatrix, float[] fragTransMatrix, float aspectRatio, IRTexture... textures) {
        // These names must match the declarations in the ShaderSource.GreenScreen sources, and GL
        // silently ignores uniform writes to location -1.
        mPositionAttribHandle = programHandle.getAttribLocation("attPosition");
        mTextureAttribHandle = programHandle.getAttribLocation("attUV");
        mScaleUniformHandle = programHandle.getUniformLocation("scale");
        mTranslationUniformHandle = programHandle.getUniformLocation("translation");
        mTexCameraUniformHandle = programHandle.getUniformLocation("tex_camera");
        mSimilarityUniformHandle = programHandle.getUniformLocation("similarity");
        mVertexTransUniformHandle = programHandle.getUniformLocation("u_MVPMatrix");

        mMaskRegionLeftUniformHandle = programHandle.getUniformLocation("mask_region_left");
        mMaskRegionTopUniformHandle = programHandle.getUniformLocation("mask_region_top");
        mMaskRegionRightUniformHandle = programHandle.getUniformLocation("mask_region_right");
        mMaskRegionBottomUniformHandle = programHandle.getUniformLocation("mask_region_bottom");
        mUnMaskRegionLeftUniformHandle = programHandle.getUniformLocation("unmask_region_left");
        mUnMaskRegionTopUniformHandle = programHandle.getUniformLocation("unmask_region_top");
        mUnMaskRegionRightUniformHandle = programHandle.getUniformLocation("unmask_region_right");
        mUnMaskRegionBottomUniformHandle = programHandle.getUniformLocation("unmask_region_bottom");

        mTopColorValueUniformHandle = programHandle.getUniformLocation("top_color_value");
        mBottomColorValueUniformHandle = programHandle.getUniformLocation("bottom_color_value");
        mColorRUniformHandle = programHandle.getUniformLocation("color_r");
        mColorGUniformHandle = programHandle.getUniformLocation("color_g");
        mColorBUniformHandle = programHandle.getUniformLocation("color_b");
        mColorTypeUniformHandle = programHandle.getUniformLocation("color_type");
        mSmoothnessUniformHandle = programHandle.getUniformLocation("smoothness");
        mSpillUniformHandle = programHandle.getUniformLocation("spill");
        mBrightnessUniformHandle = programHandle.getUniformLocation("brightness");
        mContrastUniformHandle = programHandle.getUniformLocation("contrast");
        mGammaUniformHandle = programHandle.getUniformLocation("gamma");
        mOpacityUniformHandle = programHandle.getUniformLocation("opacity");

        mTexOffsetUniformHandle = programHandle.getUniformLocation("tex_offset");

        GLES20.glEnableVertexAttribArray(mPositionAttribHandle);
        GLES20.glEnableVertexAttribArray(mTextureAttribHandle);
        /**
         * input mesh for program
         */
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, getName());
        GLES20.glVertexAttribPointer(mPositionAttribHandle, 3, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glVertexAttribPointer(mTextureAttribHandle, 2, GLES20.GL_FLOAT, false, 0, 12 * 4);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // textures[0] is sampled through tex_camera on unit 0; an empty textures array throws
        // here.
        GLES20.glBindTexture(textures[0].getTextureTarget(), textures[0].getName());//input texture
        GLES20.glUniform1i(mTexCameraUniformHandle, 0);

        // Scale 1 and zero translation are fixed, and this class offers no setter to change them.
        GLES20.glUniform1f(mScaleUniformHandle, 1.0f);
        GLES20.glUniform2f(mTranslationUniformHandle, 0, 0);

        // The mask region is fixed to the full 0..1 square and the unmask region to a zero-size
        // box at the origin, with the same constants on every draw.
        GLES20.glUniform1f(mMaskRegionTopUniformHandle, 0);
        GLES20.glUniform1f(mMaskRegionLeftUniformHandle, 0);
        GLES20.glUniform1f(mMaskRegionBottomUniformHandle, 1);
        GLES20.glUniform1f(mMaskRegionRightUniformHandle, 1);

        GLES20.glUniform1f(mUnMaskRegionTopUniformHandle, 0);
        GLES20.glUniform1f(mUnMaskRegionLeftUniformHandle, 0);
        GLES20.glUniform1f(mUnMaskRegionBottomUniformHandle, 0);
        GLES20.glUniform1f(mUnMaskRegionRightUniformHandle, 0);

        // The raw values 170 and 70 are sent unscaled, unlike the key color below, which is
        // divided by 255.
        GLES20.glUniform1f(mTopColorValueUniformHandle, 170);
        GLES20.glUniform1f(mBottomColorValueUniformHandle, 70);

        // Float division, so 255 gives 1.0 and 0 gives 0.0; integer division would truncate every
        // channel except 255 to 0.
        GLES20.glUniform1f(mColorRUniformHandle, mColorR / 255.0f);
        GLES20.glUniform1f(mColorGUniformHandle, mColorG / 255.0f);
        GLES20.glUniform1f(mColorBUniformHandle, mColorB / 255.0f);
        GLES20.glUniform1i(mColorTypeUniformHandle, mColorType);

        GLES20.glUniform1f(mSimilarityUniformHandle, mSimilarity);
        GLES20.glUniform1f(mSpillUniformHandle, mSpill);
        GLES20.glUniform1f(mSmoothnessUniformHandle, mSmoothness);
        GLES20.glUniform1f(mBrightnessUniformHandle, mBrightness);
        GLES20.glUniform1f(mGammaUniformHandle, mGamma);
        GLES20.glUniform1f(mContrastUniformHandle, mContrast);
        GLES20.glUniform1f(mOpacityUniformHandle, mOpacity);

        // Fixed reciprocals, about 0.00139 and 0.00078, that do not depend on the size of the
        // bound texture.
        GLES20.glUniform2f(mTexOffsetUniformHandle, 1.0f / 720, 1.0f / 1280);

        GLES20.glUniformMatrix4fv(mVertexTransUniformHandle, 1, false, vertexTransMatrix, 0);//vertex trans matrix

        // The fan over the four quad corners covers the unit square with two triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
    }
}
