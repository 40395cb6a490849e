/*
 * Callback that receives a capture result as its width, height and a ByteBuffer of data.
 */
package com.alibaba.marvel.java;

import android.support.annotation.Keep;

import java.nio.ByteBuffer;

@Keep
public interface OnScreenCaptureCallback {
    void onCapture(int w, int h, ByteBuffer bytes);
}
