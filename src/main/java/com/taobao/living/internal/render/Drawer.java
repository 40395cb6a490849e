/*
 * Holds the per-frame state a renderer needs to put one image on screen: either a texture id (OES
 * mode) or three YUV planes with their strides (YUV mode), plus an interleaved coordinate buffer
 * and vertex and texture matrices. A producer fills it through the setters and a renderer such as
 * RenderOesDrawer reads it each frame through the getters, drawing only once isInitialized reports
 * the fields for its mode are set. The mirror flag picks which of two prebuilt vertex matrices
 * getVertexMatrix hands out.
 */
package com.taobao.living.internal.render;

import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

public class Drawer {
    //for common
    private int mTextureId;
    private FloatBuffer mCoordinate;
    private float[] mVertexMatrix;
    private float[] mMirrorVertexMatrix;
    private float[] mTextureMatrix;
    private boolean mirror;
    private int width;
    private int height;
    //for yuvDrawer
    private boolean isOes = true;
    private ByteBuffer[] mFrameYUV;
    private int[] mStrideYUV;

    public Drawer(boolean isOes) {
        // For OES, the texture id and rotated matrices are taken from a no-arg Drawer.
        this.isOes = isOes;
        if (isOes) {
            Drawer d = new Drawer();
            mTextureId = d.mTextureId;
            mVertexMatrix = d.mVertexMatrix;
            mMirrorVertexMatrix = d.mMirrorVertexMatrix;
            mTextureMatrix = d.mTextureMatrix;
            mirror = d.mirror;
        } else {
            mVertexMatrix = createIdentityMtx();
            mMirrorVertexMatrix = createIdentityMtx();
            mTextureMatrix = createIdentityMtx();
            mirror = false;
            // Only this branch allocates the plane and stride arrays; on an OES Drawer they stay
            // null, so setFrameY/U/V and setStrideY/U/V throw NullPointerException there.
            mFrameYUV = new ByteBuffer[3];
            mStrideYUV = new int[3];
        }
    }

    /**
     * Leaves isOes at its default true. Scale is applied before the -90 degree z rotation: the
     * plain matrix maps vertex (1,0) to (0,1), swapping x and y, while the mirror one, with no
     * flip, maps (1,0) to (0,-1). Texture id -1 marks that no texture is set yet.
     */
    public Drawer() {
        this.mTextureId=-1;
        this.mVertexMatrix = createIdentityMtx();
        Matrix.setRotateM(mVertexMatrix, 0, -90.0f, 0.0f, 0.0f, 1.0f);
        Matrix.scaleM(mVertexMatrix, 0, -1.0f, 1.0f, 1.0f);

        this.mMirrorVertexMatrix = createIdentityMtx();
        Matrix.setRotateM(mMirrorVertexMatrix, 0, -90.0f, 0.0f, 0.0f, 1.0f);
        Matrix.scaleM(mMirrorVertexMatrix, 0, 1.0f, 1.0f, 1.0f);

        this.mTextureMatrix = createIdentityMtx();
        this.mirror=false;
    }

    public static float[] createIdentityMtx() {
        float[] m = new float[16];
        Matrix.setIdentityM(m, 0);
        return m;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public int getTextureId() {
        return mTextureId;
    }

    public void setTextureId(int textureId) {
        this.mTextureId = textureId;
    }

    public float[] getVertexMatrix() {
        return mirror ? mMirrorVertexMatrix : mVertexMatrix;
    }

    public float[] getTextureMatrix() {
        return mTextureMatrix;
    }

    /**
     * Keeps the caller's array itself, not a copy, so later writes to it change what the next draw
     * uses.
     */
    public void setTextureMatrix(float[] mtx) {
        this.mTextureMatrix = mtx;
    }

    public FloatBuffer getCoordinate() {
        return mCoordinate;
    }

    public void setCoordinate(FloatBuffer coordinate) {
        this.mCoordinate = coordinate;
    }

    /**
     * In YUV mode only the Y plane and the coordinates are checked, so a frame whose U or V plane
     * is still null passes, and the texture id plays no part there.
     */
    public boolean isInitialized() {
        boolean flag = true;
        if (isOes) {
            flag = this.mTextureId != -1 && mCoordinate != null;
        } else {
            flag = mFrameYUV != null && mFrameYUV[0] != null && mCoordinate != null;
        }
        return flag;
    }


    public void setFrameY(ByteBuffer textureY){
        mFrameYUV[0]=textureY;
    }

    public void setFrameU(ByteBuffer textureU){
        mFrameYUV[1]=textureU;
    }

    public void setFrameV(ByteBuffer textureV){
        mFrameYUV[2]=textureV;
    }

    public ByteBuffer[] getFrameYUV() {
        return mFrameYUV;
    }

    public void setStrideY(int strideY){
        mStrideYUV[0]=strideY;
    }

    public void setStrideU(int strideU){
        mStrideYUV[1]=strideU;
    }

    public void setStrideV(int strideV){
        mStrideYUV[2]=strideV;
    }

    public int[] getStrideYUV() {
        return mStrideYUV;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
