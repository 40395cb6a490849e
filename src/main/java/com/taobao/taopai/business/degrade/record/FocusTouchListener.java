/*
 * Turns a short tap on the preview view into a camera autofocus request and shows an animated
 * focus indicator at the tap point. The constructor registers this object as the preview's touch
 * listener. On release, onTouch checks that no focus is running and that the finger moved at most
 * 50 pixels, then calls showFocusAt and requestAutoFocus in that order. The isFocusing flag is set
 * by showFocusAt and cleared only when onAutoFocusComplete's posted block runs, so taps in between
 * are swallowed.
 */
package com.taobao.taopai.business.degrade.record;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.degrade.camera.CameraFocus;
import com.taobao.taopai.business.degrade.camera.CameraView;

public class FocusTouchListener implements View.OnTouchListener, CameraFocus.AutoFocusCallback {
    private final Animation focusAnimation;

    private final View focusView;

    private final View previewView;

    private final CameraView cameraView;

    /**
     * Position of the last ACTION_DOWN, compared with the ACTION_UP position to tell a tap from a
     * drag.
     */
    private float downX;

    private float downY;

    /**
     * True from showFocusAt until the block posted by onAutoFocusComplete runs; while true, every
     * ACTION_UP is consumed without starting another focus.
     */
    private boolean isFocusing;


    public FocusTouchListener(View previewView, CameraView cameraView) {
        this.previewView = previewView;
        this.cameraView = cameraView;
        // The indicator is looked up inside the preview and may be null, in which case showFocusAt
        // and onAutoFocusComplete return at once.
        this.focusView = previewView.findViewById(R.id.img_focus);
        this.focusAnimation = AnimationUtils.loadAnimation(previewView.getContext(),  R.anim.taopai_recorder_autofocus);
        this.previewView.setOnTouchListener(this);
    }

    public void showFocusAt(int x, int y) {
        if (this.focusView == null) {
            return;
        }
        isFocusing = true;
        int width = this.previewView.getWidth();
        int height = this.previewView.getHeight();
        int focusWidth = this.focusView.getWidth();
        int focusHeight = this.focusView.getHeight();
        // Centers the indicator on the tap, then clamps it inside the preview: with a 1080 wide
        // preview and a 200 wide indicator, x=50 gives left -50, clamped to 0..200, and x=1050
        // gives right 1150, moved to 880..1080.
        int left = x - focusWidth / 2;
        int right = x + focusWidth / 2;
        int top = y - focusHeight / 2;
        int bottom = y + focusHeight / 2;
        if (left < 0) {
            left = 0;
            right = focusWidth;
        }
        if (right > width) {
            left = width - focusWidth;
            right = width;
        }
        if (top < 0) {
            top = 0;
            bottom = focusHeight;
        }
        if (bottom > height) {
            top = height - focusHeight;
            bottom = height;
        }
        focusView.layout(left, top, right, bottom);
        focusView.setVisibility(View.VISIBLE);
        focusView.startAnimation(focusAnimation);
    }

    private void requestAutoFocus(float x, float y) {
        // Converts view pixels into fractions of the preview size, so x=540 on a 1080 wide preview
        // becomes 0.5.
        float px = x / previewView.getWidth();
        float py = y / previewView.getHeight();
        cameraView.autoFocus(px, py, 1.0f, this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                break;
            }
            case MotionEvent.ACTION_UP:
                // A release during a running focus is consumed but ignored.
                if (isFocusing) {
                    return true;
                }
                // Releases more than 50 pixels from the down point count as drags and do not
                // focus.
                if (distance(downX, downY, event.getX(), event.getY()) > 50) {
                    break;
                }
                showFocusAt((int) event.getX(), (int) event.getY());
                requestAutoFocus(event.getX(), event.getY());
                break;
        }
        // Every event is consumed, including ACTION_DOWN, which Android requires for the later
        // ACTION_UP of the gesture to reach this listener.
        return true;
    }

    /**
     * Straight-line distance; from (0,0) to (30,40) it is exactly 50, which still counts as a tap.
     */
    private float distance(float downX, float downY, float x, float y) {
        return (float) Math.sqrt((downX - x) * (downX - x) + (downY - y) * (downY - y));
    }

    @Override
    public void onAutoFocusComplete(boolean success) {
        if (focusView == null) {
            return;
        }
        // Posting to the view runs the hide and the flag reset on the UI thread, whatever thread
        // delivers the callback.
        focusView.post(()->{
            focusView.setVisibility(View.INVISIBLE);
            isFocusing = false;
        });
    }
}
