package com.taobao.tixel.himalaya.business.common.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports two-finger rotation, deferring the start while a finger lies within the screen-edge
 * slop.
 */
public class RotateGestureDetector extends MultiTouchGestureDetector {

    private final RotateListener listener;
    private boolean edgeTouched;


    public RotateGestureDetector(Context context, RotateListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void handleStart(int action, MotionEvent event) {
        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // at least the second finger is on screen now
                reset();
                // The start event is kept as the reference for angle and pressure until the
                // listener accepts an update.
                startEvent = MotionEvent.obtain(event);
                timeDelta = 0;

                updateState(event);

                edgeTouched = isEdgeTouch(event);
                if (!edgeTouched) {
                    // The gesture is only tracked if the listener agrees to begin it.
                    inProgress = listener.onRotateBegin(RotateGestureDetector.this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // if the gesture started on the edge, begin rotating
                // once no finger is on the edge any more
                if (edgeTouched) {
                    edgeTouched = isEdgeTouch(event);
                    if (!edgeTouched) {
                        inProgress = listener.onRotateBegin(RotateGestureDetector.this);
                    }
                }

                break;
        }
    }

    @Override
    protected void handleUpdate(int action, MotionEvent event) {
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
                reset();
                break;
            // Lifting any finger ends the gesture after a final state update.
            case MotionEvent.ACTION_POINTER_UP:
                updateState(event);
                reset();
                break;
            case MotionEvent.ACTION_MOVE:
                updateState(event);

                // only take the update when the pressure ratio is above the threshold
                if (currentPressure / previousPressure > 0.67f) {
                    if (listener.onRotate(RotateGestureDetector.this)) {
                        // Accepting the update moves the reference to this event, so later angles
                        // are deltas from here.
                        startEvent.recycle();
                        startEvent = MotionEvent.obtain(event);
                    }
                }
                break;
        }
    }

    @Override
    protected void reset() {
        super.reset();
        edgeTouched = false;
    }

    /**
     * Return the rotation difference from the start event to the current
     * event.
     *
     * @return The rotation difference in degrees.
     */
    public float getRotationDegrees() {
        // For a reference vector (1,0) and a current vector (0,1), this gives 0 - 90 = -90
        // degrees.
        double diffRadians = Math.atan2(prevDeltaY, prevDeltaX) - Math.atan2(curDeltaY, curDeltaX);
        return (float) Math.toDegrees(diffRadians);
    }

    public interface RotateListener {

        boolean onRotate(RotateGestureDetector detector);

        boolean onRotateBegin(RotateGestureDetector detector);
    }
}
