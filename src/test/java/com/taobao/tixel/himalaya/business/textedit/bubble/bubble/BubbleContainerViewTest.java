/*
 * Builds a BubbleContainerView whose callback only counts onHandleMove calls, then drives it with
 * raw touch events and checks that no bubble moves. A second test turns a BubbleController by 10
 * degrees and expects the bubble's saved angle to grow from 45 to 55.
 */
package com.taobao.tixel.himalaya.business.textedit.bubble.bubble;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.tixel.himalaya.business.AppConfig;
import com.taobao.tixel.himalaya.business.AppContext2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The text bubbles over the player: selecting, deselecting, moving and turning them. */
@RunWith(RobolectricTestRunner.class)
public class BubbleContainerViewTest {

    /**
     * Counts onHandleMove calls; JUnit makes a new instance for each test, so it starts at 0.
     */
    private int moves;
    private BubbleContainerView view;

    @Before
    public void setUp() {
        // The app context is initialised before the view is constructed.
        AppContext2.init(new AppConfig(RuntimeEnvironment.getApplication()));
        view = new BubbleContainerView(RuntimeEnvironment.getApplication(), new BubbleContainerView.BubbleCallback() {
            // Every bubble may be selected, so a missed selection can only come from the touch
            // position.
            @Override public boolean canSelectBubble(String clipId, int type) { return true; }
            @Override public void onBubbleUpdated(BubbleBean bubble) { }
            @Override public void onContainerClick() { }
            @Override public void onEditBubble(BubbleBean bubble) { }
            @Override public void onHandleMove(BubbleController controller) { moves++; }
            @Override public void onHandleUp(BubbleController controller) { }
            @Override public void onBubbleClosed(BubbleController controller) { }
        });
    }

    private void touch(long time, int action, float x, float y) {
        // Down time 0, event time as given, meta state 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
    }

    @Test
    public void dragOnEmptySpaceAfterDeselectingMovesNoBubble() {
        // The view gets an exact 1000 by 1000 size before a bubble is added, so the touches below
        // fall inside it.
        int size = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        view.measure(size, size);
        view.layout(0, 0, 1000, 1000);
        view.addBubble(0, "clip", 0.2f, 0.1f, 0, 0, 1, 0);
        long t = SystemClock.uptimeMillis();
        // A 50 ms tap at 900, 100 deselects; a second later a press on the same spot drags 200 px
        // left and 200 px down.
        touch(t, MotionEvent.ACTION_DOWN, 900, 100);
        touch(t + 50, MotionEvent.ACTION_UP, 900, 100);
        touch(t + 1000, MotionEvent.ACTION_DOWN, 900, 100);
        touch(t + 1100, MotionEvent.ACTION_MOVE, 700, 300);
        touch(t + 1200, MotionEvent.ACTION_UP, 700, 300);
        // No move reached the callback, so the drag after the deselecting tap moved no bubble.
        assertEquals(0, moves);
    }

    @Test
    public void turningABubbleStartsFromItsSavedAngle() {
        BubbleBean bubble = new BubbleBean();
        bubble.mRotateDegree = 45;
        // rotate adds 10 to the saved 45, rather than setting the angle to 10.
        new BubbleController(view, bubble, BubbleConfig.createDefault(), view).rotate(10);
        assertEquals(55, bubble.mRotateDegree, 0.01);
    }
}
