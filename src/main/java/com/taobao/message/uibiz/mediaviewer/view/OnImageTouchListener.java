package com.taobao.message.uibiz.mediaviewer.view;

import android.view.View;

/**
 * What a ZoomImageView tells about the touches on it: a tap, a double tap (after it zoomed), a long
 * press on the view, and the start of a pinch.
 */
public interface OnImageTouchListener {
    void onSingleTouch();

    void onDoubleTap();

    void onLongTouch(View view);

    void onScaleBegin();
}
