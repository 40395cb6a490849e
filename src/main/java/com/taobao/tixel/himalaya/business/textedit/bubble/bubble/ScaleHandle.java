/*
 * Turns a drag that starts on the bottom-right icon into combined scaling and rotation of the
 * bubble. On down it records the start point and hit-tests the icon. Each later move measures the
 * touch's distance and angle from the bounds center and sends the change since the previous move
 * to the Transformable. The returned active flag tells the controller whether the gesture is
 * consumed, which keeps the other handles and the body from seeing it.
 */
package com.taobao.tixel.himalaya.business.textedit.bubble.bubble;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

class ScaleHandle extends AbstractBubbleDrawer {
    private float startX;
    private float startY;
    private float prevX;
    private float prevY;
    private float lastRatio;
    private boolean finished = false;

    private boolean active = false;
    private Transformable transformable;

    /**
     * Only a Transformable callback enables transforming, and the same object is also handed to
     * the base class.
     */
    ScaleHandle(Drawable drawable, BubbleBean bubble, RectF bounds, Object cb) {
        super(drawable, bubble, bounds, cb);
        if (cb instanceof Transformable) {
            this.transformable = (Transformable) cb;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // 以右下角为中心绘制
        int left = (int) (mBounds.right - BubbleController.DRAWABLE_SIZE / 2);
        int top = (int) (mBounds.bottom - BubbleController.DRAWABLE_SIZE / 2);
        mDrawable.setBounds(left, top, left + BubbleController.DRAWABLE_SIZE, top + BubbleController.DRAWABLE_SIZE);
        mDrawable.draw(canvas);

    }

    /**
     * When a second pointer lifts, further moves stop, but active stays set, so events are still
     * consumed until up or cancel.
     */
    @Override
    public boolean handleTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                recordStart(event);
                active = hitTest(getRotatedCenter(), event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (active && !finished) {
                    rotateAndScale(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                finished = true;
                active = false;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                finished = true;
                break;
            case MotionEvent.ACTION_UP:
                finished = true;
                active = false;
                break;
            default:
                break;
        }

        return active;
    }

    private void recordStart(MotionEvent event) {
        startX = prevX = event.getX();
        startY = prevY = event.getY();
        lastRatio = 1f;
        finished = false;
    }

    /**
     * The scale comes from the touch's distance to the center compared with the start distance,
     * and the rotation from the angle swept about the center since the previous touch. A zero
     * start distance returns early to avoid dividing by zero. Crossing the ±180 degree line yields
     * a step near ±360, which the modulo in rotate turns into an angle that draws the same.
     */
    private void rotateAndScale(float touchEndX, float touchEndY) {
        float centerX = mBounds.centerX();
        float centerY = mBounds.centerY();
        float initDist = distance(startX, startY, centerX, centerY);
        if (Float.compare(initDist, 0) == 0) {
            return;
        }
        float endDist = distance(touchEndX, touchEndY, centerX, centerY);
        float ratio = endDist / initDist;
        double endAngle = Math.atan2(touchEndY - centerY, touchEndX - centerX);
        double endDegree = Math.toDegrees(endAngle);
        double prevAngle = Math.atan2(prevY - centerY, prevX - centerX);
        double prevDegree = Math.toDegrees(prevAngle);

        // Passes only the change since the last move as a factor near 1; for example a ratio going
        // from 1.2 to 1.3 passes 1.3 / 1.2.
        transformable.scale(ratio / lastRatio);
        transformable.rotate((float) (endDegree - prevDegree));

        // Stores this move so that the next one passes only its own change.
        lastRatio = ratio;
        prevX = touchEndX;
        prevY = touchEndY;

    }

    private float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt(Math.abs((x1 - x2) * (x1 - x2)) + Math.abs((y1 - y2) * (y1 - y2)));
    }

}
