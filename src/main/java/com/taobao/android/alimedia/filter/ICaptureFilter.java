/*
 * Contract for a drawing pass that takes an input texture id and exposes its output texture id for
 * the next pass.
 */
package com.taobao.android.alimedia.filter;

import java.nio.FloatBuffer;

public interface ICaptureFilter {

    void init();

    void onSizeChange(int outWidth, int outHeight);

    void setTextureMatrix(float[] texMatrix);

    void updateKeyPoints(float floatPoints[]);

    void destroy();

    int getTextureId();

    void onDraw(int textureId, FloatBuffer floatBuffer);

}
