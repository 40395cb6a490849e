/*
 * Holds six public float fields named for the scale, skew and translate terms of a 2D affine
 * transform. copy and clone return a shallow field-by-field copy made by Object.clone.
 */
package com.taobao.tixel.himalaya.business.edit;

public class AffineMatrix implements Cloneable {
    public float scaleX;
    public float skewX;
    public float translateX;

    public float scaleY;
    public float skewY;
    public float translateY;

    public AffineMatrix() {
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public AffineMatrix copy() {
        try {
            return (AffineMatrix) super.clone();
        } catch (CloneNotSupportedException e) {
            // all of us are cloneable
            e.printStackTrace();
        }
        // The class implements Cloneable, so super.clone does not throw and this null is not
        // reached.
        return null;
    }
}
