/*
 * Draws the texture held by a Drawer as a four-vertex quad using a small GLES 2.0 shader program.
 * The program is compiled lazily on the first draw, so draw must run on a thread with a current GL
 * context, which RenderToSurface sets up before calling it. Each draw clears the viewport, then
 * reads the Drawer's coordinate buffer, matrices and texture id and issues one draw with blending
 * switched on only for that call. setScreenSize and setDrawer must both come first: a zero size
 * skips the frame, and a null Drawer fails at isInitialized.
 */
package com.taobao.living.internal.render;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public class RenderOesDrawer {
    private int mProgram;

    private int mPositionHandle;
    private int mSamplerHandle;
    private int mTextureHandle;
    private int mPositionMatrixHandle;
    private int mTextureMatrixHandle;

    private int mScreenWidth;
    private int mScreenHeight;

    private boolean mSetup;
    private Drawer mDrawer;

    /**
     * -1 marks every GL handle as not yet fetched; initGL replaces them all and sets mSetup.
     */
    public RenderOesDrawer() {
        mProgram = -1;
        mPositionHandle = -1;
        mSamplerHandle = -1;
        mTextureHandle = -1;
        mPositionMatrixHandle = -1;
        mTextureMatrixHandle = -1;
    }

    public void setScreenSize(int width, int height) {
        this.mScreenWidth = width;
        this.mScreenHeight = height;
    }

    public void setDrawer(Drawer drawer) {
        this.mDrawer = drawer;
    }

    public void draw() {
        // Returns before any GL work, including program creation, until both dimensions are
        // non-zero.
        if (this.mScreenWidth == 0 || this.mScreenHeight == 0) {
            return;
        }
        if (!this.mSetup) {
            this.initGL();
        }
        // Runs before the isInitialized check, so the viewport is cleared on every draw even when
        // no frame is ready yet.
        this.initProgram();
        if (!this.mDrawer.isInitialized()) {
            return;
        }
        FloatBuffer coordinate = this.mDrawer.getCoordinate();
        int textureId = this.mDrawer.getTextureId();
        ((Buffer) coordinate).position(0);
        GLES20.glVertexAttribPointer(this.mPositionHandle, 3, 5126, false, 20, coordinate);
        GLES20.glEnableVertexAttribArray(this.mPositionHandle);
        ((Buffer) coordinate).position(3);
        GLES20.glVertexAttribPointer(this.mTextureHandle, 2, 5126, false, 20, coordinate);
        GLES20.glEnableVertexAttribArray(this.mTextureHandle);
        GLES20.glUniformMatrix4fv(this.mPositionMatrixHandle, 1, false, this.mDrawer.getVertexMatrix(), 0);
        GLES20.glUniformMatrix4fv(this.mTextureMatrixHandle, 1, false, this.mDrawer.getTextureMatrix(), 0);
        // glGetUniformLocation gives -1 when the name is not an active uniform, so texture binding
        // is skipped rather than passing -1.
        if (this.mSamplerHandle >= 0) {
            GLES20.glActiveTexture(33984);
            GLES20.glBindTexture(3553, textureId);
            GLES20.glUniform1i(this.mSamplerHandle, 0);
        }
        // Blending is enabled just around this draw and disabled right after, so the state left
        // behind matches what initGL sets up.
        GLES20.glBlendFunc(770, 771);
        GLES20.glEnable(3042);
        GLES20.glDrawArrays(5, 0, 4);
        GLES20.glDisable(3042);
    }

    private void initProgram() {
        GLES20.glViewport(0, 0, this.mScreenWidth, this.mScreenHeight);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(16640);
        GLES20.glUseProgram(this.mProgram);
    }

    private void initGL() {
        GLCommonUtil.checkGlError("initGL_S");
        String vertexShader =
                "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nuniform mat4 positionMatrix;\nuniform mat4 textureMatrix;\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = positionMatrix * position;\n    textureCoordinate = (textureMatrix * inputTextureCoordinate).xy;\n}";
        String fragmentShader =
                "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}";
        this.mProgram = GLCommonUtil.createProgram(vertexShader, fragmentShader);
        this.mPositionHandle = GLES20.glGetAttribLocation(this.mProgram, "position");
        this.mTextureHandle = GLES20.glGetAttribLocation(this.mProgram, "inputTextureCoordinate");
        this.mSamplerHandle = GLES20.glGetUniformLocation(this.mProgram, "inputImageTexture");
        this.mPositionMatrixHandle = GLES20.glGetUniformLocation(this.mProgram, "positionMatrix");
        this.mTextureMatrixHandle = GLES20.glGetUniformLocation(this.mProgram, "textureMatrix");
        GLES20.glDisable(2929);
        GLES20.glDisable(2884);
        GLES20.glDisable(3042);
        GLCommonUtil.checkGlError("initGL_E");
        // Set last, so initGL runs once per instance and later draws only reuse the program and
        // handles.
        this.mSetup = true;
    }
}
