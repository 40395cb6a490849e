/*
 * Immutable width and height pair. INVALID_SIZE uses Integer.MIN_VALUE on both sides, and equality
 * is by reference because equals is not overridden.
 */
package com.taobao.taopai.container.edit.size;

public final class Size2 {

    static public final Size2 INVALID_SIZE = new Size2(Integer.MIN_VALUE, Integer.MIN_VALUE);

    public final int width;
    public final int height;

    public Size2(int width, int height) {
        this.width = width;
        this.height = height;
    }

}
