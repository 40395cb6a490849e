/*
 * Shared event loop and state for touch gesture detectors. onTouchEvent sends each masked action
 * to handleStart while inProgress is false, and to handleUpdate once a subclass sets it, until
 * reset clears it. A subclass must set startEvent before calling updateState. updateState keeps
 * its own copy of the latest event, plus the elapsed time and pressures measured against
 * startEvent.
 */
package com.taobao.tixel.himalaya.business.common.gesture;

import android.content.Context;
import android.view.MotionEvent;

public abstract class BaseGestureDetector {

    protected final Context context;
    protected boolean inProgress;
    protected MotionEvent startEvent;
    protected MotionEvent previousEvent;
    protected float currentPressure;
    protected float previousPressure;
    protected long timeDelta;

    public BaseGestureDetector(Context context) {
        this.context = context;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Masking drops the pointer index bits, so pointer-down and pointer-up actions match
        // whichever finger caused them.
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (!inProgress) {
            handleStart(action, event);
        } else {
            handleUpdate(action, event);
        }
        // it is always returning true
        return true;
    }

    protected abstract void handleStart(final int action, final MotionEvent event);

    protected abstract void handleUpdate(final int action, final MotionEvent event);

    protected void updateState(MotionEvent event) {
        MotionEvent prev = startEvent;

        if (previousEvent != null) {
            previousEvent.recycle();
            previousEvent = null;
        }
        previousEvent = MotionEvent.obtain(event);

        timeDelta = event.getEventTime() - prev.getEventTime();

        currentPressure = event.getPressure(event.getActionIndex());
        previousPressure = prev.getPressure(prev.getActionIndex());
    }

    /**
     * Nulls each copy after recycling it, so a second reset does not recycle it again; clearing
     * inProgress sends the next event to handleStart.
     */
    protected void reset() {
        if (startEvent != null) {
            startEvent.recycle();
            startEvent = null;
        }
        if (previousEvent != null) {
            previousEvent.recycle();
            previousEvent = null;
        }
        inProgress = false;
    }
}
