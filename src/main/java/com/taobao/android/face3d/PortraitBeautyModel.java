/*
 * Holds mesh data: vertex and texture coordinate arrays plus short indices. Arrays are stored and
 * returned by reference, not copied. The Keep marks stop code shrinking from removing or renaming
 * the class and setIndices.
 */
package com.taobao.android.face3d;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class PortraitBeautyModel implements Serializable {
    private float[] vertexCoordinates;
    private float[] textureCoordinates;
    /**
     * As signed short values, indices can be at most 32767.
     */
    private short[] indices;

    public PortraitBeautyModel() {
    }

    public float[] getVertexCoordinates() {
        return vertexCoordinates;
    }

    /**
     * Stores the caller's array itself, so later changes to that array show through the getter.
     */
    public void setVertexCoordinates(float[] vertexCoordinates) {
        this.vertexCoordinates = vertexCoordinates;
    }

    public float[] getTextureCoordinates() {
        return textureCoordinates;
    }

    public void setTextureCoordinates(float[] textureCoordinates) {
        this.textureCoordinates = textureCoordinates;
    }

    public short[] getIndices() {
        return indices;
    }

    @Keep
    public void setIndices(short[] indices) {
        this.indices = indices;
    }
}
