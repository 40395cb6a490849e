/*
 * Spins the image continuously while the view is attached to a window. A posted task advances the
 * angle by a fixed step and reschedules itself about every 16 ms, and onDraw rotates the canvas
 * about the view centre before the normal image drawing. Attaching starts the loop, and detaching
 * removes the pending task.
 */
package com.taobao.pelrerix_opensdk.extend.interactiveCard;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class AutoRotateImageView extends AppCompatImageView {

    private static final int ROTATION_SPEED = 10; // 旋转速度（度/帧）
    private float rotationDegree = 0;

    private final Runnable rotationTask = new Runnable() {
        @Override
        public void run() {
            rotationDegree += ROTATION_SPEED;
            // The angle resets only once it passes 360. Starting from 0 it steps 10, 20, … 360,
            // and the next step (370) becomes 0.
            if (rotationDegree > 360) {
                rotationDegree = 0;
            }
            invalidate();
            postDelayed(this, 16); // 更新频率，调整为一帧的时间 (60FPS)
        }
    };

    public AutoRotateImageView(Context context) {
        super(context);
    }

    public AutoRotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoRotateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rotating before super.onDraw makes the image itself draw in the rotated frame.
        canvas.rotate(rotationDegree, getWidth() / 2, getHeight() / 2);
        super.onDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startRotation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopRotation();
    }

    private void startRotation() {
        post(rotationTask);
    }

    private void stopRotation() {
        removeCallbacks(rotationTask);
    }
}
