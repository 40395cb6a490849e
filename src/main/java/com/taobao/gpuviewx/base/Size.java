package com.taobao.gpuviewx.base;

/**
 * A width and a height. Two sizes with the same values are equal, so a size can key a map (the
 * texture pools of GLContext).
 */
public class Size<T extends Number> {
    public T width;
    public T height;

    public Size(T width, T height) {
        this.width = width;
        this.height = height;
    }

    /** Width over height. */
    public float aspectRatio() {
        return width.floatValue() / height.floatValue();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Size)) {
            return false;
        }
        Size<?> other = (Size<?>) o;
        return equal(width, other.width) && equal(height, other.height);
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        return 31 * (width == null ? 0 : width.hashCode()) + (height == null ? 0 : height.hashCode());
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
