package com.taobao.android.librace.algorithm;

/**
 * 点信息
 */
public class AlgPoint {
    /**
     * Package-private, so points are created only inside this package.
     */
    AlgPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    // point x
    public float x;

    // point y
    public float y;
}
