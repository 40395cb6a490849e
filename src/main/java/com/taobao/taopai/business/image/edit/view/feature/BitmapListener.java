/*
 * Callback that hands a source bitmap to a tool.
 */
package com.taobao.taopai.business.image.edit.view.feature;

import android.graphics.Bitmap;

public interface BitmapListener {
    void setSourceBitmap(Bitmap bitmap);
}
