/*
 * Holds two byte buffers, each paired with a width and height, all set once by the constructor and
 * only read back through getters. There are no setters.
 */
package com.taobao.lego.virtualview.effect.process.mask;

import java.nio.ByteBuffer;

public class MaskData {
    private ByteBuffer mOriByteBuffer;
    private ByteBuffer mPureByteBuffer;
    private int mOriWidth;
    private int mOriHeight;
    private int mPureWidth;
    private int mPureHeight;

    /**
     * The argument order is buffer, width, height for the "ori" set, then the same for the "pure"
     * set. The buffers are kept as the passed references, so later changes by the caller show
     * through the getters.
     */
    public MaskData(ByteBuffer oriByteBuffer, int oriWidth, int oriHeight, ByteBuffer pureByteBuffer, int pureWidth, int pureHeight) {
        mOriByteBuffer = oriByteBuffer;
        mPureByteBuffer = pureByteBuffer;
        mOriWidth = oriWidth;
        mOriHeight = oriHeight;
        mPureWidth = pureWidth;
        mPureHeight = pureHeight;
    }

    public ByteBuffer getOriByteBuffer() {
        return mOriByteBuffer;
    }

    public ByteBuffer getPureByteBuffer() {
        return mPureByteBuffer;
    }

    public int getPureWidth() {
        return mPureWidth;
    }

    public int getPureHeight() {
        return mPureHeight;
    }

    public int getOriWidth() {
        return mOriWidth;
    }

    public int getOriHeight() {
        return mOriHeight;
    }
}
