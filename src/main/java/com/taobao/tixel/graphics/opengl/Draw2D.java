/*
 * Fills a per-draw parameter buffer for 2D drawing: allocateAlignedBuffer supplies the buffer, the
 * setters write the output layout, source and destination rectangles, and the image layout or
 * texture into it, and a context from createContext then draws with it.
 */
package com.taobao.tixel.graphics.opengl;

import android.support.annotation.Nullable;

import com.taobao.tixel.graphics.color.ColorInfo;

import java.nio.ByteBuffer;

public interface Draw2D {
    Draw2DContext2 createContext();

    ByteBuffer allocateAlignedBuffer();

    void setOutputLayout(ByteBuffer buffer, int width, int height, int stride, @Nullable ColorInfo color);

    void setDestRect(ByteBuffer buffer, float left, float top, float right, float bottom);

    void setSourceRect(ByteBuffer buffer, float left, float top, float right, float bottom);

    void setImageLayout(ByteBuffer buffer, int imageWidth, int imageHeight, int pixelStride, int rowStride, @Nullable ColorInfo color);

    void setImageTexture(ByteBuffer buffer, int id, int kind, float[] matrix);
}
