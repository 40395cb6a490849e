/*
 * Bundles one segmentation mask: a 16-float matrix, a byte buffer of mask data with its size, and
 * the buffer's width and height.
 */
package com.taobao.android.librace.algorithm;

import android.support.annotation.Keep;

import java.nio.ByteBuffer;

@Keep
public class AlgSegmentData {

    public static final String TAG = "AlgSegmentData";


    // Matrix
    private AlgMatrix mMatrix;

    // Mask data
    private ByteBuffer mMaskTexData;

    // data size
    private long mDataSize;

    // buffer size
    public int mWidth;
    public int mHeight;

    @Keep
    public AlgSegmentData(){
    }

    @Keep
    public AlgMatrix GetSpriteMatrix(){
        return mMatrix;
    }

    @Keep
    public ByteBuffer GetTextureBuffer(){
        return mMaskTexData;
    }

    @Keep
    public void addMatrix(float[] mat){
        // Each call builds a new matrix that copies the array, so later edits to mat do not reach
        // it.
        this.mMatrix = new AlgMatrix(mat);
    }

    @Keep
    public void addTexData(ByteBuffer buf, long size, int width, int height){
        mMaskTexData = buf;
        mDataSize = size;

        mWidth = width;
        mHeight = height;
    }
}
