// Stand-in for the laifeng capture SDK's camera filter (com.youku.laifeng.capture.filter.CaptureCameraFilter),
// the GL pass that turns the camera's OES texture into a 2D one. Plain (a GL engine): it hands on
// the texture it is given.
package com.youku.laifeng.capture.filter;

import com.taobao.android.alimedia.filter.ICaptureFilter;

import java.nio.FloatBuffer;

public class CaptureCameraFilter implements ICaptureFilter {
    protected int mTextureId;

    @Override
    public void init() {
    }

    @Override
    public void onSizeChange(int outWidth, int outHeight) {
    }

    @Override
    public void setTextureMatrix(float[] texMatrix) {
    }

    @Override
    public void updateKeyPoints(float[] floatPoints) {
    }

    @Override
    public void destroy() {
    }

    @Override
    public int getTextureId() {
        return mTextureId;
    }

    @Override
    public void onDraw(int textureId, FloatBuffer floatBuffer) {
        mTextureId = textureId;
    }
}
