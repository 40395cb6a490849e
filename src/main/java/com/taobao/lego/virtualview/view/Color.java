/*
 * Stores an ARGB int as four float channels in the range 0 to 1. It offers preset colors and
 * equality that tolerates null.
 */
package com.taobao.lego.virtualview.view;

public final class Color {
    public static final Color TRANSPARENT = new Color(0x00000000);
    public static final Color WHITE = new Color(0xffffffff);
    /**
     * BLACK is opaque black.
     */
    public static final Color BLACK = new Color(0xff000000);
    public static final Color RED = new Color(0xffff0000);
    public static final Color GREEN = new Color(0xff00ff00);
    public static final Color BLUE = new Color(0xff0000ff);
    /**
     * YELLOW is built from 0xffffff00, which sets full red and full green.
     */
    public static final Color YELLOW = new Color(0xffffff00);
    public static final Color GRAY = new Color(0xff666666);

    public float r;
    public float g;
    public float b;
    public float a;

    public Color(int color) {
        update(color);
    }

    public void update(int color) {
        // Masking with 0xFF undoes the sign extension of >>. For example, 0xff666666 gives a =
        // 255/255 = 1.0 and r = g = b = 0x66/255 = 102/255, about 0.4.
        a = 1.0f * ((color >> 24) & 0xFF) / 0xFF;
        r = 1.0f * ((color >> 16) & 0xFF) / 0xFF;
        g = 1.0f * ((color >> 8) & 0xFF) / 0xFF;
        b = 1.0f * (color & 0xFF) / 0xFF;
    }

    @Override
    public boolean equals(Object o) {
        // Equality compares the four floats exactly, so two colors match only when they came from
        // the same channel bytes.
        if (o instanceof Color) {
            Color oColor = (Color) o;
            if (oColor.r == r &&
                    oColor.g == g &&
                    oColor.b == b &&
                    oColor.a == a) {
                return true;
            }
        }
        return false;
    }

    public static boolean safeEqule(Color c1, Color c2) {
        // True when both are null, or when c1 is non-null and equals c2. A null c1 with a non-null
        // c2 gives false.
        return (c1 == null && c2 == null) || (c1 != null && c1.equals(c2));
    }
}
