/*
 * Turns taps on a camera preview container into focus requests. A down and up within 50 pixels
 * draws the focus indicator at the tap and asks the camera to focus there, using coordinates
 * scaled to the container. The camera's callback hides the indicator and clears isFocusing. Until
 * that happens, new taps are ignored.
 */
package com.taobao.taopai.business.degrade.record;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.degrade.camera.CameraView;
import com.taobao.taopai.business.degrade.camera.CameraViewImpl;

public class DegradeCameraOverlayBinding implements View.OnTouchListener, CameraViewImpl.FocusCallback {
    private final View containerView;
    private final CameraView camera;

    private final Animation mFocusAnim;
    private final View mFocus;
    private float mFirstY;
    private float mFirstX;
    /**
     * Set when a focus request starts and cleared only in onAutoFocus. While it is set, onTouch
     * ignores taps.
     */
    private boolean isFocusing;

    public DegradeCameraOverlayBinding(View containerView, CameraView camera) {
        this.containerView = containerView;
        this.camera = camera;
        mFocus = containerView.findViewById(R.id.img_focus);
        mFocusAnim = AnimationUtils.loadAnimation(containerView.getContext(), R.anim.taopai_recorder_autofocus);

        this.containerView.setOnTouchListener(this);
    }

    /**
     * Centres the indicator on the tap, then shifts it to stay inside the container. Example: a
     * 100-wide indicator at x=30 gives left=-20, so it moves to 0..100. At x=1060 in a 1080-wide
     * container, right=1110, so it moves to 980..1080.
     */
    public void drawFocusArea(int x, int y) {

        if (mFocus == null) {
            return;
        }

        isFocusing = true;

        int maxWidth = containerView.getWidth();
        int maxHeight = containerView.getHeight();
        int selfWidth = mFocus.getWidth();
        int selfHeight = mFocus.getHeight();

        int left = x - selfWidth / 2;
        int top = y - selfHeight / 2;
        int right = x + selfWidth / 2;
        int bottom = y + selfHeight / 2;
        if (left < 0) {
            left = 0;
            right = selfWidth;
        }
        if (right > maxWidth) {
            right = maxWidth;
            left = maxWidth - selfWidth;
        }
        if (top < 0) {
            top = 0;
            bottom = selfHeight;
        }
        if (bottom > maxHeight) {
            bottom = maxHeight;
            top = maxHeight - selfHeight;
        }

        mFocus.layout(left, top, right, bottom);
        mFocus.setVisibility(View.VISIBLE);
        mFocus.startAnimation(mFocusAnim);
    }

    private void focusOnTouch(float x, float y) {
        float width = containerView.getWidth();
        float height = containerView.getHeight();
        // Divides by the container size so the tap becomes a fraction of the preview, e.g. x=540
        // in a 1080-wide container gives 0.5.
        camera.autoFocus(x / width, y / height, 1f, this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent even) {
        switch (even.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:

                mFirstX = even.getX();
                mFirstY = even.getY();
                break;

            case MotionEvent.ACTION_UP:
                // 防止被误当成触摸事件
                if (!isFocusing && distance(mFirstX, mFirstY, even.getX(), even.getY()) <= 50) {

                    drawFocusArea((int) even.getX(), (int) even.getY());
                    focusOnTouch(even.getX(), even.getY());
                }

                break;
            default:
                break;
        }
        // Always consumes the event, so Android keeps delivering the gesture and the matching up
        // reaches this listener.
        return true;
    }

    private float distance(float x1, float y1, float x2, float y2) {
        float x = x2 - x1;
        float y = y2 - y1;
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    public void onAutoFocus(boolean success) {
        if (mFocus == null) {
            return;
        }
        // Posting runs the hide and the flag reset on the view's UI thread. The success value is
        // ignored, so failed focus also re-enables taps.
        mFocus.post(() -> {
            mFocus.setVisibility(View.INVISIBLE);
            isFocusing = false;
        });
    }
}
