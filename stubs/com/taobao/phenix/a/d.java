// Stand-in for the image loader's bitmap supplier under its short name (com.taobao.phenix.a.d, as the
// callers name it): hands a BitmapProcessor step a new bitmap of the asked size to draw into.
package com.taobao.phenix.a;

import android.graphics.Bitmap;

import com.taobao.phenix.bitmap.BitmapProcessor;

public class d implements BitmapProcessor.BitmapSupplier {
    @Override
    public Bitmap get(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }
}
