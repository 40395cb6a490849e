/*
 * Holds a rectangle's left, top, right and bottom edges as public mutable floats.
 */
package com.taobao.android.librace.algorithm;

/**
 * 矩形信息
 */
public class AlgRect {

    AlgRect(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public float left;

    public float top;

    public float right;

    public float bottom;
}
