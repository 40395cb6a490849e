/*
 * Wraps an AppCompatImageView with a GestureDetector, and every touch event goes to the detector
 * first. Only a tap the detector confirms as single, and not the start of a double tap, reaches
 * the listener, with coordinates in this view.
 */
package com.taobao.taopai.business.image.preview.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * One image of the preview pager; a confirmed single tap goes to its ViewTapListener.
 */
public class PhotoView extends AppCompatImageView {

    private final GestureDetector tapDetector;
    private ImagePreviewView.ViewTapListener tapListener;

    public PhotoView(Context context) {
        super(context);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    public void setOnViewTapListener(ImagePreviewView.ViewTapListener tapListener) {
        this.tapListener = tapListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super only sees the events the detector leaves unhandled.
        return tapDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
