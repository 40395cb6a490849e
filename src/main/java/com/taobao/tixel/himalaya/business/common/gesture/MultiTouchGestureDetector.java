/*
 * Adds two-finger geometry and screen-edge checks to the base detector. updateState stores in
 * prevDeltaX/Y the vector from finger 0 to finger 1 in startEvent, and in curDeltaX/Y the same
 * vector in the new event, so subclasses can compare them. isEdgeTouch maps both fingers to screen
 * coordinates and tests them against a margin edgeSlop wide around the display. updateState reads
 * pointer index 1 of both events, so each must carry at least two pointers.
 */
package com.taobao.tixel.himalaya.business.common.gesture;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public abstract class MultiTouchGestureDetector extends BaseGestureDetector {

    /**
     * Scaled edge slop from ViewConfiguration, in pixels; it sets the width of the border band
     * that isEdgeTouch treats as the edge.
     */
    private final float edgeSlop;
    private float rightEdge;
    private float bottomEdge;

    protected float prevDeltaX;
    protected float prevDeltaY;

    protected float curDeltaX;
    protected float curDeltaY;

    private float lastPointerX;
    private float lastPointerY;


    public MultiTouchGestureDetector(Context context) {
        super(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        edgeSlop = config.getScaledEdgeSlop();
    }

    /**
     * Adds pointer 0's screen offset (rawX minus x) to the requested pointer's view-local x.
     * Returns 0 when the index is not below the pointer count.
     */
    protected static float getPointerX(MotionEvent event, int pointIndex) {
        float fOffset = event.getRawX() - event.getX();
        if (pointIndex < event.getPointerCount()) {
            return event.getX(pointIndex) + fOffset;
        }
        return 0;
    }

    protected static float getPointerY(MotionEvent event, int pointIndex){
        float fOffset = event.getRawY() - event.getY();
        if (pointIndex < event.getPointerCount()) {
            return event.getY(pointIndex) + fOffset;
        }
        return 0;
    }

    @Override
    protected void updateState(MotionEvent event) {
        super.updateState(event);

        MotionEvent prev = startEvent;

        lastPointerX = -1;
        lastPointerY = -1;
        // finger 0
        final float pX0 = prev.getX(0);
        final float pY0 = prev.getY(0);

        // finger 1
        final float pX1 = prev.getX(1);
        final float pY1 = prev.getY(1);

        final float pvx = pX1 - pX0;
        final float pvy = pY1 - pY0;
        prevDeltaX = pvx;
        prevDeltaY = pvy;

        final float cX0 = event.getX(0);
        final float cY0 = event.getY(0);
        final float cX1 = event.getX(1);
        final float cY1 = event.getY(1);

        final float cvx = cX1 - cX0;
        final float cvy = cY1 - cY0;
        curDeltaX = cvx;
        curDeltaY = cvy;
    }

    /**
     * return true means a finger is on the screen edge
     *
     * @param event event
     * @return if is edge touch
     */
    protected boolean isEdgeTouch(MotionEvent event) {
        // The edges are recomputed from the display metrics on every call. For example, edgeSlop
        // 24 on a display 1080 pixels wide gives rightEdge 1056, so a finger at raw x 1060 counts
        // as on the edge.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        rightEdge = metrics.widthPixels - edgeSlop;
        bottomEdge = metrics.heightPixels - edgeSlop;
        final float edgeSlop = this.edgeSlop;
        final float rightSlop = rightEdge;
        final float bottomSlop = bottomEdge;
        final float firstFingerX = event.getRawX();
        final float firstFingerY = event.getRawY();

        final float secondFingerX = getPointerX(event, 1);
        final float secondFingerY = getPointerY(event, 1);

        boolean firstOutEdge = firstFingerX < edgeSlop || firstFingerY < edgeSlop ||
                firstFingerX > rightSlop || firstFingerY > bottomSlop;

        boolean secondOutEdge = secondFingerX < edgeSlop || secondFingerY < edgeSlop ||
                secondFingerX > rightSlop || secondFingerY > bottomSlop;

        // All three branches return true, so the result is true whenever either finger lies in the
        // edge band.
        if (firstOutEdge && secondOutEdge) {
            return true;
        } else if (firstOutEdge) {
            return true;
        } else if (secondOutEdge) {
            return true;
        }
        return false;
    }
}
