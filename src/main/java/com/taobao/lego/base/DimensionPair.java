package com.taobao.lego.base;

/**
 * A width and a height of one number type (a view's, a texture's or a medium's size); the
 * renderer sets them in place as sizes change.
 */
public class DimensionPair<T extends Number> {
    public T width;

    public T height;

    public DimensionPair(T width, T height) {
        this.width = width;
        this.height = height;
    }

    /** Width over height. */
    public float ratio() {
        return width.floatValue() / height.floatValue();
    }

    /** Width over height, as ratio(). */
    public float aspectRatio() {
        return ratio();
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
