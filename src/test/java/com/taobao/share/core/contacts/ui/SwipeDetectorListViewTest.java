/*
 * Feeds hand-built touch events to SwipeDetectorListView and records what its swipe listener and
 * its swipe-touch listener receive. The checks cover the distance a move needs, which directions
 * reach each listener, and how a new DOWN resets the recorded action.
 */
package com.taobao.share.core.contacts.ui;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import com.taobao.pelrerix_opensdk.widget.msgcenter.ui.share.SwipeTouchListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwipeDetectorListViewTest {

    /**
     * The down time, event time and meta state are all 0; only the action and the coordinates vary
     * between events.
     */
    private static MotionEvent event(int action, float x, float y) {
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    @Test
    public void eachMoveIsMeasuredFromTheLastAndOnlyVerticalSwipesReachTheTouchListener() {
        SwipeDetectorListView list = new SwipeDetectorListView(RuntimeEnvironment.getApplication());
        final List<Integer> swipes = new ArrayList<>();
        final List<Integer> touches = new ArrayList<>();
        list.setSwipeListener(new SwipeDetectorListener() {
            @Override
            public void onSwipeDetected(int direction) {
                swipes.add(direction);
            }
        });
        list.setSwipeTouchListener(new SwipeTouchListener() {
            @Override
            public void onSwipeTouch(int direction) {
                touches.add(direction);
            }
        });

        list.onTouchEvent(event(MotionEvent.ACTION_DOWN, 200, 300));
        list.onTouchEvent(event(MotionEvent.ACTION_MOVE, 150, 300));   // 50 px left
        // From the first point this finger is 80 px away, yet nothing is reported. The 30 px step
        // is therefore measured from the previous point at 150, not from the DOWN at 200.
        list.onTouchEvent(event(MotionEvent.ACTION_MOVE, 120, 300));   // 30 px: under 40, no swipe
        list.onTouchEvent(event(MotionEvent.ACTION_MOVE, 120, 400));   // finger down the screen

        // The left move reports 4 and the downward move reports 1. Only the downward one reaches
        // the swipe-touch listener, and it leaves getAction at SWIPE_TOP_TO_BOTTOM.
        assertEquals("[4, 1]", swipes.toString());
        assertEquals("[1]", touches.toString());
        assertEquals(SwipeDetectorListView.SWIPE_TOP_TO_BOTTOM, list.getAction());

        // A new DOWN clears the recorded action back to SWIPE_NONE before any move is seen.
        list.onTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 0));
        assertEquals(SwipeDetectorListView.SWIPE_NONE, list.getAction());
    }
}
