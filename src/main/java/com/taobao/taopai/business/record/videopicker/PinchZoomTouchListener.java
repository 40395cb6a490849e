package com.taobao.taopai.business.record.videopicker;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Hands each pinch step's scale factor to the listener. A touch with two or more fingers is
 * consumed; a one-finger touch goes on to the view (the clip page's scroll views keep scrolling).
 */
public class PinchZoomTouchListener implements View.OnTouchListener {

    public interface OnScaleListener {
        void onScale(float scale);
    }

    private final OnScaleListener listener;
    private ScaleGestureDetector detector;

    public PinchZoomTouchListener(OnScaleListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (detector == null) {
            detector = new ScaleGestureDetector(v.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector d) {
                    listener.onScale(d.getScaleFactor());
                    return true;
                }
            });
        }
        detector.onTouchEvent(event);
        return event.getPointerCount() > 1;
    }
}
