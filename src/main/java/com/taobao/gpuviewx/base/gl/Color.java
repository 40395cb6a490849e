/*
 * Holds a colour as four float channels in the 0 to 1 range, decoded from a packed ARGB int, with
 * preset constants and a null-tolerant equality helper.
 */
package com.taobao.gpuviewx.base.gl;

public final class Color {

    public static final Color TRANSPARENT = new Color(0x00000000);
    public static final Color WHITE = new Color(0xFFFFFFFF);
    public static final Color BLACK = new Color(0xFF000000);
    public static final Color RED = new Color(0xFFFF0000);
    public static final Color GREEN = new Color(0xFF00FF00);
    public static final Color BLUE = new Color(0xFF0000FF);
    public static final Color YELLOW = new Color(0xFFFFFF00);
    public static final Color GRAY = new Color(0xFF666666);

    public float a;
    public float r;
    public float g;
    public float b;

    public Color(int color_argb) {
        update(color_argb);
    }

    /**
     * Each channel is shifted down, masked to 0..255 (the mask also drops the sign bits of the
     * arithmetic shift) and divided by 255; for 0xFF666666, a is 1.0 and r, g and b are each
     * 102/255, about 0.4.
     */
    public void update(int color_argb) {
        int ca = ((color_argb >> 24) & 0xFF);
        int cr = (((color_argb) >> 16) & 0xFF);
        int cg = (((color_argb) >> 8) & 0xFF);
        int cb = (color_argb & 0xFF);
        a = ca / 255f;
        r = cr / 255f;
        g = cg / 255f;
        b = cb / 255f;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Color
                && ((Color) obj).r == r
                && ((Color) obj).g == g
                && ((Color) obj).b == b
                && ((Color) obj).a == a;
    }

    public static final boolean safeEqule(Color a, Color b) {
        return (a == null && b == null) || (a != null && a.equals(b));
    }
}
