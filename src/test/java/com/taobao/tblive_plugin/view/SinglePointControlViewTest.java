/*
 * Feeds synthetic MotionEvents straight to the onTouchEvent of a SinglePointControlView. The view
 * is built by frame() with a 100×100 content centred at (100,100), editing enabled, and a listener
 * that records callback names in events. Assertions read either that log or ContentInfo.centerX,
 * which the view updates as the paster is dragged.
 */
package com.taobao.tblive_plugin.view;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The touch paster's edit frame: a tap opens the editor, a drag moves the paster. */
@RunWith(RobolectricTestRunner.class)
public class SinglePointControlViewTest {

    /**
     * JUnit creates a new test instance for each test, so the log starts empty every time.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * ContentInfo is passed in so that a test can keep a reference and read the centre the view
     * writes back to it.
     */
    private SinglePointControlView frame(SinglePointControlView.ContentInfo info) {
        SinglePointControlView view = new SinglePointControlView(RuntimeEnvironment.getApplication());
        info.contentView = new View(RuntimeEnvironment.getApplication());
        info.width = 100;
        info.height = 100;
        info.centerX = 100;
        info.centerY = 100;
        view.setContentInfo(info);
        view.setEditEnable(true);
        view.setEditable(true);
        view.setOnRegionDetectListener(new SinglePointControlView.OnRegionDetectListener() {
            @Override public void onTouchEnd() { events.add("end"); }
            @Override public void onEdit() { events.add("edit"); }
            @Override public void onDelete() { events.add("delete"); }
        });
        return view;
    }

    /**
     * Builds an event from (x,y) pairs, one pointer per pair, with pointer ids 0, 1 and so on in
     * order; a single pair makes a one-finger event.
     */
    private static MotionEvent event(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The trailing arguments are metaState, buttonState, x and y precision 1, then deviceId,
        // edgeFlags, source and flags, all 0.
        return MotionEvent.obtain(0, 0, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void aTapWhoseFingerDoesNotTravelOpensTheEditor() {
        // Down, a move that does not travel, then up at (50,50): only edit is logged, with no
        // touch-end or delete.
        SinglePointControlView view = frame(new SinglePointControlView.ContentInfo());
        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 50, 50));
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 50, 50));
        view.onTouchEvent(event(MotionEvent.ACTION_UP, 50, 50));

        assertEquals("[edit]", events.toString());
    }

    @Test
    public void draggingOnAfterAPinchMovesByTheRemainingFingersTravelOnly() {
        SinglePointControlView.ContentInfo info = new SinglePointControlView.ContentInfo();
        SinglePointControlView view = frame(info);
        // The first finger goes down at x=50 and the second at x=150 (pointer index 1 shifted into
        // the action). The first finger pinches to 30, then the second lifts, and the remaining
        // finger moves to 35. The expected centre 105 is the starting 100 plus the 5 px travel
        // from 30 to 35; measuring from the first down at 50 would give 85.
        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 50, 50));
        view.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 50, 150, 50));
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 30, 50, 150, 50));
        view.onTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 30, 50, 150, 50));
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 35, 50));

        assertEquals(105, info.centerX);
    }
}
