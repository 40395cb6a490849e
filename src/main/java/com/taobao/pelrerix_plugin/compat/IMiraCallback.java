/*
 * Lets a caller supply a push type and a post-processed bitmap.
 */
package com.taobao.pelrerix_plugin.compat;

import android.graphics.Bitmap;

public interface IMiraCallback {
    int getPushType();

    Bitmap getPostProcessBitmap();
}
