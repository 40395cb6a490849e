// Stand-in for the image loader's com.taobao.phenix.bitmap.BitmapProcessor: one step that turns a decoded bitmap
// into another (getId names the step; process returns the new bitmap or the original). The supplier hands a
// step a bitmap of the asked size to draw into.
package com.taobao.phenix.bitmap;

import android.graphics.Bitmap;

public interface BitmapProcessor {
    String getId();

    Bitmap process(String url, BitmapSupplier supplier, Bitmap original);

    interface BitmapSupplier {
        Bitmap get(int width, int height, Bitmap.Config config);
    }
}
