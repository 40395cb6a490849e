/*
 * Base for drawing contexts that draw one rectangle from a filled parameter buffer and must be
 * closed to release their resources.
 */
package com.taobao.tixel.graphics.opengl;

import java.io.Closeable;
import java.nio.ByteBuffer;

public abstract class Draw2DContext2 implements Closeable {
    public static final int IMAGE_FORMAT_NONE = 0;
    public static final int IMAGE_FORMAT_RGBA = 1;
    public static final int IMAGE_FORMAT_YCbCr420SP_IN_RGBA = 2;

    /**
     * Does nothing in this base class.
     */
    @Deprecated
    public void configure(int type, int width, int height) {

    }

    public abstract void drawRect(ByteBuffer buffer);

    @Override
    public abstract void close();
}
