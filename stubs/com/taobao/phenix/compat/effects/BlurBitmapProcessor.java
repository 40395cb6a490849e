// Stand-in for the image loader's com.taobao.phenix.compat.effects.BlurBitmapProcessor: blurs the
// decoded bitmap (shrunk by sampling, then a box blur of the given radius, three passes).
package com.taobao.phenix.compat.effects;

import android.content.Context;
import android.graphics.Bitmap;

import com.taobao.phenix.bitmap.BitmapProcessor;

public class BlurBitmapProcessor implements BitmapProcessor {
    private final int radius;
    private final int sampling;

    public BlurBitmapProcessor(Context context, int radius, int sampling) {
        this.radius = radius;
        this.sampling = Math.max(1, sampling);
    }

    @Override
    public String getId() {
        return "blur" + radius + "_" + sampling;
    }

    @Override
    public Bitmap process(String url, BitmapSupplier supplier, Bitmap original) {
        int w = Math.max(1, original.getWidth() / sampling);
        int h = Math.max(1, original.getHeight() / sampling);
        Bitmap small = Bitmap.createScaledBitmap(original, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return small;
        }
        int[] px = new int[w * h];
        small.getPixels(px, 0, w, 0, 0, w, h);
        int[] tmp = new int[px.length];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(px, tmp, w, h, true);
            boxBlur(tmp, px, w, h, false);
        }
        small.setPixels(px, 0, w, 0, 0, w, h);
        return small;
    }

    /** One box blur along rows (horizontal) or columns, from src into dst. */
    private void boxBlur(int[] src, int[] dst, int w, int h, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
                    int c = src[horizontal ? line * w + k : k * w + line];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                dst[horizontal ? line * w + i : i * w + line] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    /** Blurs the bitmap at its own size (no shrinking). */
    public BlurBitmapProcessor(Context context, int radius) {
        this(context, radius, 1);
    }
}
