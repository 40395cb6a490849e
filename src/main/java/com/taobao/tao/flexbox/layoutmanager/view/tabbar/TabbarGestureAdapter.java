/*
 * Gives every GestureDetector.OnGestureListener callback an empty body, returning false wherever a
 * boolean is required. Subclasses then override only the gestures they need. The class is
 * abstract, so it is used only through subclasses.
 */
package com.taobao.tao.flexbox.layoutmanager.view.tabbar;

import android.view.GestureDetector;
import android.view.MotionEvent;

public abstract class TabbarGestureAdapter implements GestureDetector.OnGestureListener {
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }
}
