package com.taobao.pelrerix_opensdk.publish4;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Blurs a bitmap into a new one of the same size; the source is kept.
 */
public class BitmapBlurHelper {

    /** The largest radius RenderScript's blur takes. */
    private static final float MAX_RADIUS = 25f;

    /**
     * A radius above 25 blurs a copy scaled down by radius / 25 at radius 25 and scales it back,
     * which spreads the blur over the larger radius.
     */
    public static Bitmap blur(Context context, Bitmap bitmap, float radius) {
        float scale = radius > MAX_RADIUS ? MAX_RADIUS / radius : 1f;
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap input = Bitmap.createScaledBitmap(bitmap, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        RenderScript rs = RenderScript.create(context);
        try {
            ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            Allocation blurInput = Allocation.createFromBitmap(rs, input);
            Allocation blurOutput = Allocation.createFromBitmap(rs, output);
            blurScript.setRadius(Math.min(radius, MAX_RADIUS));
            blurScript.setInput(blurInput);
            blurScript.forEach(blurOutput);
            blurOutput.copyTo(output);
        } finally {
            rs.destroy();
        }
        return Bitmap.createScaledBitmap(output, bitmap.getWidth(), bitmap.getHeight(), true);
    }
}
