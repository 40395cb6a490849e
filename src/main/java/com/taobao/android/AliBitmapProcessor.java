/*
 * Declares a bitmap transform: getId names it, and process turns a URL, an opaque supplier and an
 * input bitmap into a bitmap.
 */
package com.taobao.android;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

public interface AliBitmapProcessor {

    interface AliBitmapSupplier {

    }

    String getId();
    Bitmap process(@NonNull String url, @NonNull AliBitmapSupplier supplier, @NonNull Bitmap inputBitmap);
}
