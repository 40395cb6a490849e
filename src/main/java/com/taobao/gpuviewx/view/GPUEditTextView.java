/*
 * After a click, draws a rectangle outline over the text whose alpha ramps up over 300 ms along an
 * accelerating curve. While in edit mode, it waits 500 ms after each ramp and starts another;
 * editDone stops further repeats. Each in-progress frame calls invalidate to keep the animation
 * running.
 */
package com.taobao.gpuviewx.view;

import android.util.DisplayMetrics;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import com.taobao.gpuviewx.base.gl.Color;
import com.taobao.gpuviewx.base.gl.GLCanvas;

public class GPUEditTextView extends GPUTextView {

    private boolean mIsInEditMode = false;
    private long mAnimationTime;
    private long mAnimationDuration = 300;
    private final Color mEditColor = new Color(0xFFAAAA44);
    private Interpolator mInterpolator = new AccelerateInterpolator();

    public GPUEditTextView(DisplayMetrics dispm) {
        super(dispm);
        setOnClickListener(view -> {
            mIsInEditMode = true;
            mAnimationTime = System.currentTimeMillis();
            invalidate();
        });
    }

    public void editDone() {
        mIsInEditMode = false;
    }

    private void animationEnd() {
        if (mIsInEditMode) {
            postWorkRunnableDelayed(() -> {
                mAnimationTime = System.currentTimeMillis();
                invalidate();
            }, 500);
        }
    }

    @Override
    protected void onRender(GLCanvas canvas, boolean isDirty) {
        super.onRender(canvas, isDirty);
        if (mIsInEditMode) {
            long curTime = System.currentTimeMillis();
            // For example, 150 ms into a 300 ms run gives progress 0.5, which
            // AccelerateInterpolator maps to an alpha of 0.25.
            long elapse = curTime - mAnimationTime;
            if (elapse > mAnimationDuration) {
                // Once past the duration, nothing is drawn for this frame and the next cycle is
                // scheduled.
                animationEnd();
            } else {
                float curProgress = elapse / (float) mAnimationDuration;
                mEditColor.a = mInterpolator.getInterpolation(curProgress);
                canvas.drawRectangle(0, 0, v_size.width, v_size.height, 4, mEditColor, false);
                invalidate();
            }
        }
    }

}
