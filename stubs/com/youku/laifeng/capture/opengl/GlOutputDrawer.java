// Stand-in for the laifeng capture SDK's output drawer (com.youku.laifeng.capture.opengl.GlOutputDrawer),
// which draws the filtered texture onto the current surface. Plain (a GL engine): it keeps the sizes,
// texture and mirror it is given and sets the output viewport; it draws no pixels.
package com.youku.laifeng.capture.opengl;

import android.opengl.GLES20;

public class GlOutputDrawer {
    private int mOutputWidth;
    private int mOutputHeight;

    public void setInputSize(int width, int height) {
    }

    public void setOutputSize(int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
    }

    public void setTextureId(int textureId) {
    }

    public void setMirror(boolean mirror) {
    }

    public void prepare() {
    }

    public void draw(float[] texMtx) {
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
    }
}
