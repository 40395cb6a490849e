/*
 * Holds a colour as four float channels in the range 0 to 1, unpacked from a packed 32-bit ARGB
 * int. Preset colour constants are built the same way, and a null-aware helper compares two
 * colours by value.
 */
package com.taobao.lego.virtualview.view;

public final class ArgbColor {
    public static final ArgbColor TRANSPARENT = new ArgbColor(0);
    public static final ArgbColor WHITE = new ArgbColor(-1);
    /**
     * Opaque black.
     */
    public static final ArgbColor BLACK = new ArgbColor(-16777216);
    public static final ArgbColor RED = new ArgbColor(-65536);
    public static final ArgbColor GREEN = new ArgbColor(-16711936);
    public static final ArgbColor BLUE = new ArgbColor(-16776961);
    public static final ArgbColor YELLOW = new ArgbColor(-256);
    public static final ArgbColor GRAY = new ArgbColor(-10066330);
    public float alpha;
    public float blue;
    public float green;
    public float red;

    public ArgbColor(int color) {
        setArgb(color);
    }

    public void setArgb(int argb) {
        // Each channel is shifted down to the low byte and masked to 0..255 before dividing, which
        // drops the sign extension of the shift on negative ints; for example, -16777216 gives
        // alpha 255/255 = 1 and red, green and blue 0.
        this.alpha = ((float) ((argb >> 24) & 255)) / 255.0f;
        this.red = ((float) ((argb >> 16) & 255)) / 255.0f;
        this.green = ((float) ((argb >> 8) & 255)) / 255.0f;
        this.blue = ((float) (argb & 255)) / 255.0f;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ArgbColor) {
            ArgbColor color = (ArgbColor) obj;
            if (color.red == this.red && color.green == this.green && color.blue == this.blue && color.alpha == this.alpha) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEqualColor(ArgbColor oldColor, ArgbColor color) {
        // Two nulls count as equal, but a null paired with a non-null is unequal in either order,
        // because equals rejects anything that is not an ArgbColor.
        return (oldColor == null && color == null) || (oldColor != null && oldColor.equals(color));
    }
}
