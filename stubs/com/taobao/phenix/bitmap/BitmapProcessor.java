// Stand-in for the image loader's com.taobao.phenix.bitmap.BitmapProcessor: one step that turns a decoded bitmap
// into another (getId names the step; process returns the new bitmap or the original). The supplier is where a
// step may take a bitmap to draw into; callers only pass it on.
package com.taobao.phenix.bitmap;

import android.graphics.Bitmap;

public interface BitmapProcessor {
    String getId();

    Bitmap process(String url, BitmapSupplier supplier, Bitmap original);

    interface BitmapSupplier {
    }
}
