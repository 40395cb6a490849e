/*
 * Receives the outcome of an image load: a Bitmap on success, or a bare failure.
 */
package com.taobao.mira.core.adapter.image;

import android.graphics.Bitmap;

public interface ImageCallback {
    void onSuccess(Bitmap bitmap);

    void onFailure();
}
